/**
 * Grid row and column pair, zeroed on creation and set by the level's free-cell scan.
 */
public class Cell
{

    public int row;
    public int column;
    private final GameLevel owner;

    private Cell(GameLevel level)
    {
        owner = level;
        row = 0;
        column = 0;
    }

    public Cell(GameLevel level, CellTag tag)
    {
        this(level);
    }
}
