/**
 * Empty type with no members, passed as a cell's construction tag.
 */
public class CellTag
{
}
