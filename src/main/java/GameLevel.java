/*
 * Runs one level of a grid game: the player's ScreenPanel moves across a field of cells and leaves
 * trail cells in grid, while pickups (actors and extraLives), delayed markers, shots and splitting
 * walkers share the field. queueTurn and pressFire take input, update and paint run once per
 * frame, and release drops the shared references afterward. Each update stops early while finished
 * is set or the intro shows. Otherwise it resolves collisions and movement, checks lives and time,
 * and ends in the mode's updateModeN spawn and goal rules. Field geometry, score, tries and the
 * HUD sprites are static and outlive a single level.
 */
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameLevel
{

    /**
     * Live pickups and the kind 3 target; each has a kind, x and y, and leaves the vector when
     * collected or when its box no longer overlaps the field.
     */
    public Vector actors = null;

    /**
     * Only the first extra life is drawn and tested for pickup each frame; later ones wait their turn.
     */
    public Vector extraLives = null;

    public ScreenPanel player = null;
    public Image background = null;
    /**
     * Update counter that wraps at 15000; since 15000 is a multiple of 5, 30 and 100, the tick %
     * 5, % 30 and % 100 cadences carry on evenly across the wrap.
     */
    public long tick = 0L;
    public Random random = new Random(0L);
    public int cellSize = 0;
    /**
     * Pending turn directions as Integer, oldest first; update applies at most one per frame and
     * only when isAligned allows.
     */
    public Vector queue = null;
    /**
     * Cell occupancy indexed [row][column]: 0 is free, 1 is trail left by the player, 2 is claimed
     * by a spawned food or extra life. Only 0 cells are offered by freeCells.
     */
    public byte grid[][] = null;

    /**
     * Cell the player occupied at the last trail update; updateTrail compares it with the current
     * cell to detect entering a new one.
     */
    public int playerRow;

    public int playerColumn;
    public Vector markers = null;
    /**
     * Parallel to markers: the epoch second, as an Integer, at which the marker at the same index
     * goes live. Both vectors must be added to and removed from at the same index.
     */
    public Vector markerTimes = null;
    public Vector shots = null;
    /**
     * 1 while a power pickup is active, making new shots fire in pairs; update drops it to 0 once
     * 10000 ms have passed since powerStart.
     */
    public int powerLevel = 0;
    public int lives = 10;
    public long powerStart = 0L;
    public int foodEaten = 0;
    public int bonusCount = 0;
    public int destroyed = 0;
    public Vector walkers = null;
    /**
     * Frames of protection after walker contact, set to 60 and counted down in update; while
     * positive, walkers and markers cannot cost lives and the player blinks. reset sets it to -1,
     * which neither blinks nor counts down.
     */
    public int cooldown = 0;
    /**
     * Static, so it carries across levels and is not cleared by reset.
     */
    public static int score = 0;
    public boolean finished = false;
    public static int fieldX;
    public static int fieldY;
    public static int fieldWidth;
    public static int fieldHeight;
    public static int fieldRight;
    public static int fieldBottom;
    public int mode = 0;
    public boolean intro = true;
    /**
     * Epoch second at which time runs out; -1 means the timer has not started, and update sets it
     * on the first frame after the intro.
     */
    public int deadline = -1;
    public int timeLeft = 0;
    /**
     * Static try counter; each lost try decrements it, and mode 9 sets it to 1 on construction.
     * Values 1 and 2 select the intro tip text.
     */
    public static int tries = 0;
    /**
     * Set on the first frame the player stands on a trail cell; any later frame with it set zeroes
     * lives.
     */
    public boolean stuck = false;
    public static final int moveStep;
    /**
     * Cleared when a queued turn is applied and set again when the player enters a new cell, so at
     * most one turn is taken per cell.
     */
    private boolean canTurn = true;
    /**
     * Frames until fireShot may fire again; set to 5 per shot and counted down only while the try
     * is running.
     */
    public int shotCooldown = 0;
    public static boolean paused = false;
    public static Screen hudSprites = null;
    public static int hudBottomHeight = 0;
    public static int hudTopHeight = 0;
    /**
     * Value of destroyed when the current marker wave spawned, or -1 when no wave is waiting; the
     * mode rules compare destroyed against it to tell when a wave has been cleared.
     */
    public int lastSpawnMark = -1;
    /**
     * Side chosen for the latest marker wave (0 bottom, 1 top, 2 left, 3 right, as spawnMarker
     * places them); the bonus actor then enters from it.
     */
    public int direction = 0;
    /**
     * Cleared marker waves since the last kind 3 actor; every two of them bring one.
     */
    public int waves = 0;
    public static final int markerLife;
    /**
     * Walker count seen on the previous walker-mode update, or -1 before the first walker is
     * placed; a drop between updates triggers a kind 3 spawn.
     */
    public int lastWalkerCount = -1;
    /**
     * Last timeLeft value at which mode 9 took a life, so each qualifying second costs only one.
     */
    public int lastTimeLeft = 0;

    /**
     * Builds a level for mode 0–9: loads the mode group's background, loads the HUD sprites if
     * none are loaded yet, sizes the field and grid, and places the player before creating the
     * mode's shared instances.
     */
    public GameLevel(int mode)
    {
        actors = new Vector();
        extraLives = new Vector();
        switch(mode)
        {
        case 0:
        case 1:
        case 2:
        case 9:
            // Modes 0–2 and 9 share one background, 3–5 a second and 6–8 a third.
            background = Engine.loadImage("/2", 2);
            break;

        case 3:
        case 4:
        case 5:
            background = Engine.loadImage("/2", 3);
            break;

        case 6:
        case 7:
        case 8:
            background = Engine.loadImage("/2", 4);
            break;

        default:
            break;
        }
        queue = new Vector();
        markers = new Vector();
        markerTimes = new Vector();
        shots = new Vector();
        walkers = new Vector();
        // The HUD sprites are static, so later levels reuse them until release clears the
        // reference; the band heights read here size the field below.
        if(hudSprites == null)
        {
            BaseCanvas.beginLoad();
            BaseCanvas.loadPack("/1");
            byte hudData[] = BaseCanvas.readAsset(6);
            BaseCanvas.beginLoad();
            hudSprites = new Screen();
            hudSprites.load(hudData, 0);
            hudSprites.setAnchor(0, 0, -1, 0);
            hudBottomHeight = hudSprites.dimension(1);
            hudTopHeight = hudSprites.dimension(0);
        }
        // The field starts below the HUD's top band and loses its bottom band.
        fieldY = hudTopHeight;
        // 220 is the screen height; the field is what remains between the top and bottom HUD
        // bands.
        fieldHeight = 220 - hudBottomHeight - hudTopHeight;
        fieldHeight += fieldHeight % ScreenPanel.unit;
        fieldRight = fieldX + fieldWidth;
        fieldBottom = fieldY + fieldHeight;
        player = new ScreenPanel();
        cellSize = player.stepSize;
        // Rounds each dimension up to whole cells, so a partial cell at the edge still gets a row
        // or column; with 8-pixel cells, 176 wide gives 22 columns and 190 high gives 23 + 1 = 24
        // rows.
        grid = new byte[fieldHeight / cellSize + (fieldHeight % cellSize != 0 ? 1 : 0)][fieldWidth / cellSize + (fieldWidth % cellSize != 0 ? 1 : 0)];
        // Starting from the player's own cell keeps the first updateTrail from seeing a cell
        // change and marking a stray trail cell.
        playerRow = rowOf(player.getY());
        playerColumn = columnOf(player.getX());
        finished = false;
        intro = true;
        this.mode = mode;
        // The intro runs at 15 frames; update raises this to 30 once play starts.
        BaseCanvas.setFrameRate(15);
        // moveStep comes from the static block; mode 9 replaces it below with one whole unit.
        player.speed = moveStep;
        stuck = false;
        // create the shared instances used by this mode
        switch(mode)
        {
        case 0:
        case 1:
        case 3:
        case 4:
        case 6:
        case 7:
            new Actor();
            new Marker();
            new Shot();
            break;

        case 2:
        case 5:
        case 8:
            new Actor();
            new Walker();
            new Shot();
            break;

        case 9:
            new Actor();
            tries = 1;
            player.speed = ScreenPanel.unit;
            break;

        default:
            break;
        }
    }

    /**
     * Draws back to front: background, the first extra life, actors, markers or their warnings,
     * shots, walkers, the player and HUD, then the intro text on top while intro is set.
     */
    public void paint(Graphics g)
    {
        g.drawImage(background, 0, 0, 0);
        if(!extraLives.isEmpty())
            ((Actor)extraLives.firstElement()).paint(g);
        for(int i = 0; i < actors.size(); i++)
        {
            Actor theActor = (Actor)actors.elementAt(i);
            theActor.paint(g);
        }

        // Evaluates to max(176 / 12, 15) = max(14, 15) = 15 pixels, the size of each warning
        // triangle.
        int padding = Math.max(Math.min(176, 220) / 12, 15);
        for(int i = 0; i < markers.size(); i++)
        {
            Marker marker = (Marker)markers.elementAt(i);
            // A marker whose go-live second is still ahead is not drawn itself; instead a white
            // triangle on its edge points into the field with the marker's 1-based index beside
            // it.
            if(((Integer)markerTimes.elementAt(i)).intValue() > System.currentTimeMillis() / 1000L)
            {
                // Blinks the warning: ticks with tick % 5 of 0 or 1 skip it, so it shows on 3
                // frames of every 5.
                if(tick % 5L < 2L)
                    continue;
                g.setColor(0xffffff);
                // Side 0 sits on the bottom edge, 1 on the top, 2 on the left and 3 on the right;
                // each label is drawn a third of the padding, 5 pixels, in from that edge.
                switch(marker.side)
                {
                case 0:
                    g.fillTriangle(marker.x - padding, fieldBottom, marker.x, fieldBottom - padding, marker.x + padding, fieldBottom);
                    Engine.drawText("" + (i + 1), g, 176, marker.x, fieldBottom - padding / 3, 3);
                    break;

                case 1:
                    g.fillTriangle(marker.x - padding, fieldY, marker.x, fieldY + padding, marker.x + padding, fieldY);
                    Engine.drawText("" + (i + 1), g, 176, marker.x, fieldY + padding / 3, 3);
                    break;

                case 2:
                    g.fillTriangle(fieldX, marker.y - padding, fieldX + padding, marker.y, fieldX, marker.y + padding);
                    Engine.drawText("" + (i + 1), g, 176, fieldX + padding / 3, marker.y, 3);
                    break;

                case 3:
                    g.fillTriangle(fieldRight, marker.y - padding, fieldRight - padding, marker.y, fieldRight, marker.y + padding);
                    Engine.drawText("" + (i + 1), g, 176, fieldRight - padding / 3, marker.y, 3);
                    break;
                }
            } else
            {
                marker.paint(g);
            }
        }

        for(int i = 0; i < shots.size(); i++)
        {
            Shot shot = (Shot)shots.elementAt(i);
            shot.paint(g);
        }

        for(int i = 0; i < walkers.size(); i++)
        {
            Walker walker = (Walker)walkers.elementAt(i);
            walker.paint(g);
        }

        // Blinks during protection: cooldown values with remainder 3 or 4 mod 5 set blink on, so
        // 60 shows solid, 59 and 58 blink and 57 does not. The cooldown >= 0 test keeps the -1 set
        // by reset solid.
        if(cooldown % 5 > 2 && cooldown >= 0)
            ScreenPanel.activePanel.setBlink(1);
        else
            ScreenPanel.activePanel.setBlink(0);
        player.paint(g);
        drawHud(g);
        if(intro)
        {
            int modeTip = -1;
            // Tries 1 and 2 pick an extra tip text; any other count leaves it at -1.
            switch(tries)
            {
            case 1:
                modeTip = 48;
                break;

            case 2:
                modeTip = 47;
                break;

            case 0:
            default:
                break;
            }
            // Modes 0–8 show string 19 + mode with the tip; mode 9 shows string 28 and its own
            // prompt without a tip.
            if(mode != 9)
            {
                Engine.drawText(Engine.getString(19 + mode) + "\n" + Engine.getString(modeTip), g, fieldWidth / 2, fieldX + fieldWidth / 2, fieldY + fieldHeight / 2, 3);
                SnakeCanvas.drawBlinkingText(Engine.getString(17), g, 176, fieldX + fieldWidth / 2, fieldY + (fieldHeight * 3) / 4, 3);
            } else
            {
                Engine.drawText(Engine.getString(28), g, fieldWidth / 2, fieldX + fieldWidth / 2, fieldY + fieldHeight / 2, 3);
                SnakeCanvas.drawBlinkingText("\n" + Engine.getString(53), g, 176, fieldX + fieldWidth / 2, fieldY + (fieldHeight * 3) / 4, 3);
            }
        }
    }

    /**
     * Advances one frame: ends early while finished or during the intro, starts the countdown,
     * resolves pickups, shots, walkers and markers against each other and the player, applies one
     * queued turn, moves the player, and finally either runs the mode's rules or, with lives or
     * time gone, costs a try and resets.
     */
    public void update()
    {
        int playerBounds[] = new int[4];
        int entityBounds[] = new int[4];
        int shotBounds[] = new int[4];
        // Bounds arrays are [left, top, right, bottom]; the field box spans the full 176-pixel
        // width between the HUD bands.
        int fieldBounds[] = {
            0, fieldY, 176, fieldBottom
        };
        if(finished)
            return;
        try
        {
            // Outside mode 9, sound 0 is restarted whenever it is not playing; a failure to play
            // is printed and ignored.
            if(SnakeCanvas.soundOn && !SoundPlayer.isPlaying(0) && mode != 9)
                SoundPlayer.play(0, 0, 0, 50, 1);
        }
        catch(Throwable throwable)
        {
            System.out.println("Error Playing sound " + throwable);
        }
        // Nothing moves while the intro shows; pressFire clears intro to start play.
        if(intro)
        {
            BaseCanvas.setFrameRate(15);
            return;
        }
        // The countdown starts on the first played frame: 60 seconds, or 32 in mode 9. timeLeft is
        // whole seconds remaining and can reach 0 or below.
        if(deadline < 0)
            deadline = (int)(System.currentTimeMillis() / 1000L) + (mode != 9 ? 60 : 32);
        timeLeft = deadline - (int)(System.currentTimeMillis() / 1000L);
        BaseCanvas.setFrameRate(30);
        ScreenPanel.activePanel.fillBounds(playerBounds, 4, player.getX(), player.getY(), 0);
        if(!extraLives.isEmpty())
        {
            Actor extraLife = (Actor)extraLives.firstElement();
            Actor.sharedInstance.fillBounds(entityBounds, extraLife.kind, extraLife.x, extraLife.y, 0);
            // An inset of 2 shrinks both boxes 2 pixels per side, so a grazing touch does not
            // collect.
            if(overlapsInset(playerBounds, entityBounds, 2))
            {
                // Mode 9 scores 100 per life held before the refill, then adds 5 lives capped at
                // 10 and restarts its 32-second clock; 7 lives scores 700 and leaves 10. Other
                // modes add one life, capped at 10, and 250 points.
                if(mode == 9)
                {
                    score += 100 * lives;
                    lives += 5;
                    if(lives > 10)
                        lives = 10;
                    player.grow();
                    deadline = (int)(System.currentTimeMillis() / 1000L) + 32;
                    timeLeft = 32;
                } else
                {
                    lives++;
                    if(lives > 10)
                        lives = 10;
                    score += 250;
                }
                extraLives.removeElementAt(0);
                try
                {
                    if(SnakeCanvas.soundOn && !SoundPlayer.isPlaying(0) && mode == 9)
                        SoundPlayer.play(0, 1, 1, 50, 1);
                }
                catch(Throwable throwable)
                {
                    System.out.println("Error Playing sound " + throwable);
                }
            }
        }
        for(int i = 0; i < actors.size(); i++)
        {
            Actor actor = (Actor)actors.elementAt(i);
            actor.update();
            Actor.sharedInstance.fillBounds(entityBounds, actor.kind, actor.x, actor.y, 0);
            // A shot touching the kind 3 target is consumed and the target turns, in the same
            // slot, into a random kind 4, 5 or 6; only the first touching shot counts each frame.
            if(actor.kind == 3)
            {
                for(int j = 0; j < shots.size(); j++)
                {
                    Shot theShot = (Shot)shots.elementAt(j);
                    Shot.sharedInstance.fillBounds(shotBounds, theShot.frame, theShot.x, theShot.y, 0);
                    if(overlapsInset(shotBounds, entityBounds, 1))
                    {
                        shots.removeElementAt(j);
                        int newKind = 4 + Math.abs(random.nextInt()) % 3;
                        actor = new Actor(newKind, actor.x, actor.y);
                        actors.setElementAt(actor, i);
                        break;
                    }
                }

            }
            // Kind 3 cannot be collected; any other touching actor takes effect once and is
            // removed, with i-- so the next actor is not skipped.
            if(overlapsInset(playerBounds, entityBounds, 2) && actor.kind != 3)
            {
                switch(actor.kind)
                {
                // Food grows the player, counts toward the food goal and scores 10.
                case 1:
                    player.grow();
                    foodEaten++;
                    try
                    {
                        if(SnakeCanvas.soundOn && !SoundPlayer.isPlaying(0) && mode == 9)
                            SoundPlayer.play(0, 1, 1, 50, 1);
                    }
                    catch(Throwable throwable)
                    {
                        System.out.println("Error Playing sound " + throwable);
                    }
                    score += 10;
                    break;

                // Same reward as picking up an extra life from extraLives.
                case 2:
                    if(mode == 9)
                    {
                        score += 100 * lives;
                        lives += 5;
                        if(lives > 10)
                            lives = 10;
                        player.grow();
                        deadline = (int)(System.currentTimeMillis() / 1000L) + 32;
                        timeLeft = 32;
                    } else
                    {
                        lives++;
                        if(lives > 10)
                            lives = 10;
                        score += 250;
                    }
                    try
                    {
                        if(SnakeCanvas.soundOn && !SoundPlayer.isPlaying(0) && mode == 9)
                            SoundPlayer.play(0, 1, 1, 50, 1);
                    }
                    catch(Throwable throwable)
                    {
                        System.out.println("Error Playing sound " + throwable);
                    }
                    break;

                // Power enables paired shots until 10000 ms after powerStart.
                case 6:
                    powerLevel = 1;
                    powerStart = System.currentTimeMillis();
                    break;

                // Bonus scores 500; bonusCount drives the goal of modes 1, 4 and 7 and the HUD
                // bonus frame.
                case 7:
                    bonusCount++;
                    score += 500;
                    break;

                // Marks every marker that is already live as hit; markers still waiting out their
                // delay are untouched.
                case 5:
                    for(int j = 0; j < markers.size(); j++)
                        if(((Integer)markerTimes.elementAt(j)).intValue() <= System.currentTimeMillis() / 1000L)
                        {
                            Marker marker = (Marker)markers.elementAt(j);
                            marker.hit = true;
                            marker.flashCount = 0;
                        }

                    break;

                // Zeroing lives ends the try at the end of this update.
                case 4:
                    lives = 0;
                    break;
                }
                actors.removeElementAt(i--);
                continue;
            }
            // Actors whose box no longer overlaps the field at all are dropped.
            if(!overlaps(fieldBounds, entityBounds))
                actors.removeElementAt(i--);
        }

        for(int i = 0; i < shots.size(); i++)
        {
            Shot shot = (Shot)shots.elementAt(i);
            shot.update();
            Shot.sharedInstance.fillBounds(shotBounds, shot.frame, shot.x, shot.y, 0);
            // Shots are dropped once their box, shrunk by 1 pixel, no longer overlaps the shrunk
            // field.
            if(!overlapsInset(fieldBounds, shotBounds, 1))
                shots.removeElementAt(i);
        }

        for(int i = 0; i < walkers.size(); i++)
        {
            Walker walker = (Walker)walkers.elementAt(i);
            // Walker bounds are taken before update moves it, so hits are tested against the
            // position from the previous frame.
            Walker.sharedInstance.fillBounds(entityBounds, walker.frame, walker.x, walker.y, 0);
            walker.update();
            for(int j = 0; j < shots.size(); j++)
            {
                Shot shot = (Shot)shots.elementAt(j);
                Shot.sharedInstance.fillBounds(shotBounds, shot.frame, shot.x, shot.y, 0);
                // At most one shot lands on a walker per frame; it raises hits and is consumed.
                if(overlapsInset(shotBounds, entityBounds, 1))
                {
                    walker.hits++;
                    shots.removeElementAt(j);
                    break;
                }
            }

            // Contact scores 100 yet costs 3, 2 or 1 lives for variants 0, 1 and 2, then grants 60
            // frames of protection.
            if(overlapsInset(playerBounds, entityBounds, 2) && cooldown <= 0)
            {
                score += 100;
                switch(walker.variant)
                {
                case 0:
                    lives -= 3;
                    break;

                case 1:
                    lives -= 2;
                    break;

                case 2:
                    lives--;
                    break;
                }
                if(cooldown <= 0)
                    cooldown = 60;
            }
            // Variants 0, 1 and 2 die after 3, 2 and 1 shot hits; a dead walker keeps its slot
            // with frame 0.
            switch(walker.variant)
            {
            case 0:
                if(walker.hits >= 3 && !walker.dead)
                {
                    walker.dead = true;
                    walker.frame = 0;
                    break;
                }
                // Splitting replaces this walker with two children of the next smaller variant, or
                // of the same variant while splits remain, each such split spending one; the
                // children get setDirection arguments 3 and 2 and inherit the remaining splits. A
                // variant 0 with splits 1 yields two variant 0 with splits 0, and each of those
                // later yields two variant 1.
                if(walker.splitting)
                {
                    int childVariant = 1;
                    if(walker.splits > 0)
                    {
                        childVariant = 0;
                        walker.splits--;
                    }
                    Walker spawnA = new Walker(childVariant, walker.x, walker.y);
                    spawnA.setDirection(walker.direction, 3);
                    spawnA.splits = walker.splits;
                    walkers.addElement(spawnA);
                    Walker spawnB = new Walker(childVariant, walker.x, walker.y);
                    spawnB.setDirection(walker.direction, 2);
                    walkers.addElement(spawnB);
                    spawnB.splits = walker.splits;
                    walkers.removeElementAt(i);
                }
                break;

            case 1:
                if(walker.hits >= 2 && !walker.dead)
                {
                    walker.dead = true;
                    walker.frame = 0;
                    break;
                }
                if(walker.splitting)
                {
                    int childVariant = 2;
                    if(walker.splits > 0)
                    {
                        childVariant = 1;
                        walker.splits--;
                    } else
                    if(mode == 8)
                        walker.splits = 1;
                    Walker spawnA = new Walker(childVariant, walker.x, walker.y);
                    spawnA.setDirection(walker.direction, 3);
                    spawnA.splits = walker.splits;
                    walkers.addElement(spawnA);
                    Walker spawnB = new Walker(childVariant, walker.x, walker.y);
                    spawnB.setDirection(walker.direction, 2);
                    walkers.addElement(spawnB);
                    spawnB.splits = walker.splits;
                    walkers.removeElementAt(i);
                }
                break;

            case 2:
                if(walker.hits >= 1 && !walker.dead)
                {
                    walker.dead = true;
                    walker.frame = 0;
                    break;
                }
                // A variant 2 that splits with no splits left is only removed, which is what
                // lowers the walker count that the walker modes watch.
                if(walker.splitting)
                {
                    if(walker.splits > 0)
                    {
                        walker.splits--;
                        Walker spawnA = new Walker(2, walker.x, walker.y);
                        spawnA.setDirection(walker.direction, 3);
                        spawnA.splits = walker.splits;
                        walkers.addElement(spawnA);
                        Walker spawnB = new Walker(2, walker.x, walker.y);
                        spawnB.setDirection(walker.direction, 2);
                        spawnB.splits = walker.splits;
                        walkers.addElement(spawnB);
                    }
                    walkers.removeElementAt(i);
                }
                break;
            }
        }

        for(int i = 0; i < markers.size(); i++)
        {
            Marker marker = (Marker)markers.elementAt(i);
            // Only live markers move, collide or expire; waiting ones stay where spawnMarker
            // placed them.
            if(((Integer)markerTimes.elementAt(i)).intValue() <= System.currentTimeMillis() / 1000L)
            {
                // Bounds come from before update moves the marker, as with walkers.
                Marker.sharedInstance.fillBounds(entityBounds, marker.frame, marker.x, marker.y, 0);
                marker.update();
                for(int j = 0; j < shots.size(); j++)
                {
                    Shot shot = (Shot)shots.elementAt(j);
                    Shot.sharedInstance.fillBounds(shotBounds, shot.frame, shot.x, shot.y, 0);
                    if(overlapsInset(shotBounds, entityBounds, 1) && !marker.hit)
                    {
                        marker.hit = true;
                        marker.flashCount = 0;
                        shots.removeElementAt(j);
                        break;
                    }
                }

                // An unhit marker touching the player outside protection costs one life, is marked
                // hit, and drops an extra life in a free cell.
                if(overlapsInset(playerBounds, entityBounds, 1) && !marker.hit && cooldown <= 0)
                {
                    marker.hit = true;
                    marker.flashCount = 0;
                    lives--;
                    spawnActor(2, -1);
                }
                // Expired markers count as destroyed and score 100; markers leaving the field are
                // dropped without counting. Both parallel vectors lose the same index.
                if(marker.expired)
                {
                    destroyed++;
                    markers.removeElementAt(i);
                    markerTimes.removeElementAt(i);
                    score += 100;
                } else
                if(!overlaps(fieldBounds, entityBounds))
                {
                    markers.removeElementAt(i);
                    markerTimes.removeElementAt(i);
                }
            }
        }

        // Applies only the oldest queued turn, and only when isAligned; clearing canTurn blocks
        // another turn until the player enters a new cell.
        if(queue.size() > 0 && isAligned())
        {
            player.turn(((Integer)queue.firstElement()).intValue());
            queue.removeElementAt(0);
            canTurn = false;
        }
        player.move();
        updateTrail();
        // Touching a trail cell sets stuck; on any later frame, stuck zeroes lives and ends the
        // try.
        if(isOnTrail() && !stuck)
            stuck = true;
        else
        if(stuck)
            lives = 0;
        tick++;
        tick %= 15000L;
        // powerStart begins at 0, so power stays off until a kind 6 pickup sets it.
        if(System.currentTimeMillis() - powerStart > 10000L)
            powerLevel = 0;
        // Running out of lives or time costs a try and restarts the level with its intro.
        if(lives > 0 && timeLeft > 0)
        {
            // Both cooldowns count down only while the try goes on; the mode rules run last so
            // they see this frame's results.
            if(cooldown > 0)
                cooldown--;
            if(shotCooldown > 0)
                shotCooldown--;
            switch(mode)
            {
                case 0: updateMode0(); return;
                case 1: updateMode1(); return;
                case 2: updateMode2(); return;
                case 3: updateMode3(); return;
                case 4: updateMode4(); return;
                case 5: updateMode5(); return;
                case 6: updateMode6(); return;
                case 7: updateMode7(); return;
                case 8: updateMode8(); return;
                case 9: updateMode9(); return;
                default: return;
            }
        } else
        {
            BaseCanvas.setFrameRate(15);
            tries--;
            reset();
            return;
        }
    }

    /**
     * True when a queued turn may apply: the player must be past the middle of its cell on the
     * checked axis (offset mod cellSize above cellSize / 2, so 5–7 with 8-pixel cells), canTurn
     * must be set, and the position must lie strictly inside the field on that axis. Facing 2 or 3
     * checks y; other facings check x.
     */
    public boolean isAligned()
    {
        if(player.facing == 3 || player.facing == 2)
            return (player.getY() - fieldY) % cellSize > cellSize / 2 && canTurn && player.getY() < fieldBottom && player.getY() > fieldY;
        else
            return (player.getX() - fieldX) % cellSize > cellSize / 2 && canTurn && player.getX() < fieldRight && player.getX() > fieldX;
    }

    /**
     * Turns are buffered rather than applied, so a key press between cells waits until update
     * finds the player aligned.
     */
    public void queueTurn(int direction)
    {
        queue.addElement(new Integer(direction));
    }

    /**
     * The select / fire key in play: it ends the intro while the intro shows, and fires otherwise.
     */
    public void pressFire()
    {
        if(intro)
            intro = false;
        else
            fireShot();
    }

    /**
     * Snaps a coordinate to the middle of its cell, counted from 0 rather than from the field
     * origin; with 8-pixel cells, 13 becomes 8 + 4 = 12.
     */
    public int cellCenter(int position)
    {
        return (position / cellSize) * cellSize + cellSize / 2;
    }

    /**
     * True when the player's current cell holds trail value 1; cells claimed by pickups (2) do not
     * count.
     */
    public boolean isOnTrail()
    {
        if(grid[rowOf(player.getY())][columnOf(player.getX())] == 1)
            return true;
        return false;
    }

    /**
     * Same trail test for an arbitrary point; spawnActor uses it to keep spawns off the trail.
     */
    public boolean isTrailAt(int x, int y)
    {
        if(grid[rowOf(y)][columnOf(x)] == 1)
            return true;
        return false;
    }

    /**
     * Converts y to a grid row relative to fieldY. Anything above or below the field maps to the
     * last row index: with a 190-pixel field and 8-pixel cells that is 23, and with 96 pixels it
     * is 11, so the result stays a valid index into grid.
     */
    public int rowOf(int y)
    {
        int relative = y - fieldY;
        if(relative < 0)
            return fieldHeight / cellSize - (fieldHeight % cellSize != 0 ? 0 : 1);
        if(relative >= fieldHeight)
            return fieldHeight / cellSize - (fieldHeight % cellSize != 0 ? 0 : 1);
        else
            return relative / cellSize;
    }

    /**
     * Same mapping for x against fieldX and fieldWidth, clamping any outside x to the last column
     * index.
     */
    public int columnOf(int x)
    {
        int relative = x - fieldX;
        if(relative < 0)
            return fieldWidth / cellSize - (fieldWidth % cellSize != 0 ? 0 : 1);
        if(relative >= fieldWidth)
            return fieldWidth / cellSize - (fieldWidth % cellSize != 0 ? 0 : 1);
        else
            return relative / cellSize;
    }

    /**
     * Keeps grid in step with movement: the cell under the player's previous position is cleared
     * each call, and when the player has entered a new cell the cell it left becomes trail, the
     * new cell is recorded and turning is allowed again. It runs after player.move so positions
     * reflect this frame.
     */
    public void updateTrail()
    {
        grid[rowOf(player.getPrevY())][columnOf(player.getPrevX())] = 0;
        if(playerRow != rowOf(player.getY()) || playerColumn != columnOf(player.getX()))
        {
            grid[playerRow][playerColumn] = 1;
            playerRow = rowOf(player.getY());
            playerColumn = columnOf(player.getX());
            canTurn = true;
        }
    }

    /**
     * Fires toward the player's facing, mapping facing 0, 1, 2, 3 to shot heading 2, 3, 0, 1. Mode
     * 9 never fires, and each shot starts a 5-frame cooldown. With power active the shot gets a
     * twin at the same spot, the pair taking setDirection arguments 3 and 2; a single shot uses
     * -1.
     */
    public void fireShot()
    {
        if(mode == 9 || shotCooldown > 0)
            return;
        shotCooldown = 5;
        Shot shot = new Shot(powerLevel, player.getX(), player.getY());
        int heading = 0;
        switch(player.facing)
        {
        case 0:
            heading = 2;
            break;

        case 1:
            heading = 3;
            break;

        case 2:
            heading = 0;
            break;

        case 3:
            heading = 1;
            break;
        }
        if(shot.power == 1)
        {
            Shot shotB = new Shot(1, shot.x, shot.y);
            shot.setDirection(heading, 3);
            shotB.setDirection(heading, 2);
            shots.addElement(shot);
            shots.addElement(shotB);
        } else
        {
            shot.setDirection(heading, -1);
            shots.addElement(shot);
        }
    }

    /**
     * Draws the top and bottom HUD bands (frames 18 and 19 in mode 9, else 0 and 1), then bonus,
     * score, timer, lives and a label string.
     */
    public void drawHud(Graphics g)
    {
        // Fallback load from the hud.bsprite resource when no HUD sprites exist, reading 1000-byte
        // chunks into a 25000-byte buffer until read reports end of stream.
        if(hudSprites == null)
        {
            InputStream is = getClass().getResourceAsStream("hud.bsprite");
            byte spriteData[] = new byte[25000];
            try
            {
                int read = 0;
                int bytesRead = 0;
                for(; read >= 0; bytesRead += read)
                    read = is.read(spriteData, bytesRead, 1000);

                is.close();
            }
            catch(Exception exception)
            {
                System.out.println(exception);
            }
            hudSprites = new Screen();
            hudSprites.load(spriteData, 0);
            hudSprites.setAnchor(0, 0, 5, 0);
            hudBottomHeight = hudSprites.dimension(1);
            hudTopHeight = hudSprites.dimension(0);
        }
        hudSprites.drawFrame(g, mode == 9 ? 18 : 0, 88, hudTopHeight / 2, 0);
        hudSprites.drawFrame(g, mode == 9 ? 19 : 1, 88, 220 - hudBottomHeight / 2, 0);
        // Bonus frames start at 2: one bonus shows frame 2 and five show frame 6.
        if(bonusCount > 0)
            hudSprites.drawFrame(g, 2 + (bonusCount - 1), 140, 220 - hudBottomHeight / 2, 0);
        Engine.drawText("" + score, g, 176, 25, hudTopHeight / 2, 3);
        if(mode != 9)
            Engine.drawText("" + (!intro ? timeLeft : 60), g, 176, 88, hudTopHeight / 2, 3);
        // Lives select frame 7 + lives, so 0 to 10 lives use frames 7 to 17.
        hudSprites.drawFrame(g, 7 + lives, 132, hudTopHeight / 4, 0);
        Engine.drawText(Engine.getString(18), g, 176, 25, 220 - hudBottomHeight / 2, 3);
    }

    /**
     * Queues a marker that goes live delay seconds from now. Its position is random but at least
     * one cell in from every edge and snapped to a cell center; side then moves it 5 pixels
     * outside the bottom (0), top (1), left (2) or right (3) edge. A hint at or past the field
     * origin replaces the coordinate along that edge, so -1 keeps the random one. A positive life
     * sets lifeFrames.
     */
    public void spawnMarker(int delay, int kind, int side, int hint, int life)
    {
        // With a 176-pixel field and 8-pixel cells the offset is 0–159, giving x from 8 to 167
        // before snapping.
        int x = cellCenter(Math.abs(random.nextInt()) % (fieldWidth - cellSize * 2) + fieldX + cellSize);
        int y = cellCenter(Math.abs(random.nextInt()) % (fieldHeight - cellSize * 2) + fieldY + cellSize);
        switch(side)
        {
        case 0:
            y = fieldBottom + 5;
            if(hint >= fieldX)
                x = hint;
            break;

        case 1:
            y = fieldY - 5;
            if(hint >= fieldX)
                x = hint;
            break;

        case 2:
            x = fieldX - 5;
            if(hint >= fieldY)
                y = hint;
            break;

        case 3:
            x = fieldRight + 5;
            if(hint >= fieldY)
                y = hint;
            break;
        }
        Marker marker = new Marker(kind, x, y);
        marker.setSide(side);
        if(life > 0)
            marker.lifeFrames = life;
        markers.addElement(marker);
        markerTimes.addElement(new Integer(delay + (int)(System.currentTimeMillis() / 1000L)));
    }

    /**
     * Places an actor of the given kind. Kinds other than 3 and 7 go in a random free cell, drawn
     * again while it is the player's cell or within a cell of the bottom or right edge, and give
     * up when no cell is free. Kind 3 appears on the top edge in the middle half of the width;
     * kind 7 enters 5 pixels outside the edge given by side, in the middle half of that edge. A
     * position on a trail cell cancels the spawn.
     */
    public void spawnActor(int kind, int side)
    {
        int x = 88;
        int y = 110;
        Vector cells = freeCells();
        if(cells.size() == 0 && kind != 7 && kind != 3)
            return;
        do
        {
            Cell cell = (Cell)cells.elementAt(Math.abs(random.nextInt()) % cells.size());
            // column * cellSize is the cell's left edge, so this lands column * cellSize +
            // cellSize / 2 past fieldX; column 3 with 8-pixel cells gives fieldX + 28.
            x = cellCenter(cell.column * cellSize) + fieldX;
            y = cellCenter(cell.row * cellSize) + fieldY;
            System.out.println("Cell row " + cell.row + " column " + cell.column + " x : " + x + " y: " + y);
        } while(kind != 7 && kind != 3 && (rowOf(y) == playerRow && columnOf(x) == playerColumn || y > fieldBottom - cellSize || x > fieldRight - cellSize));
        if(kind == 3)
        {
            x = cellCenter(Math.abs(random.nextInt()) % (fieldWidth / 2)) + fieldX + fieldWidth / 4;
            y = fieldY;
        }
        if(kind == 7)
            switch(side)
            {
            case 0:
                x = cellCenter(Math.abs(random.nextInt()) % (fieldWidth / 2)) + fieldX + fieldWidth / 4;
                y = fieldBottom + 5;
                break;

            case 1:
                x = cellCenter(Math.abs(random.nextInt()) % (fieldWidth / 2)) + fieldX + fieldWidth / 4;
                y = fieldY - 5;
                break;

            case 2:
                y = cellCenter(Math.abs(random.nextInt()) % (fieldHeight / 2)) + fieldY + fieldHeight / 4;
                x = fieldX - 5;
                break;

            case 3:
                y = cellCenter(Math.abs(random.nextInt()) % (fieldHeight / 2)) + fieldY + fieldHeight / 4;
                x = fieldRight + 5;
                break;
            }
        if(isTrailAt(x, y))
            return;
        // Kind 2 goes to extraLives rather than actors; kinds 1 and 2 claim their cell so later
        // spawns avoid it.
        if(kind == 2)
        {
            extraLives.addElement(new Actor(kind, x, y));
            grid[rowOf(y)][columnOf(x)] = 2;
        } else
        {
            Actor actor = new Actor(kind, x, y);
            // Kind 7 moves in from the side it entered on.
            if(kind == 7)
                actor.setDirection(side);
            else
            if(kind == 1)
                grid[rowOf(y)][columnOf(x)] = 2;
            actors.addElement(actor);
        }
    }

    /**
     * Counts only the actors vector; extra lives sit in extraLives and are not included.
     */
    public int countActors(int kind)
    {
        int count = 0;
        for(int i = 0; i < actors.size(); i++)
            if(((Actor)actors.elementAt(i)).kind == kind)
                count++;

        return count;
    }

    /**
     * Restarts the current mode in place with full lives and the intro; score, bonusCount and
     * tries are not cleared here.
     */
    public void reset()
    {
        markers.removeAllElements();
        markerTimes.removeAllElements();
        shots.removeAllElements();
        walkers.removeAllElements();
        extraLives.removeAllElements();
        actors.removeAllElements();
        queue.removeAllElements();
        // Rebuilds player and grid just as the constructor does, so the try restarts on an empty
        // field; mode 9 skips the moveStep speed.
        player = new ScreenPanel();
        if(mode != 9)
            player.speed = moveStep;
        grid = new byte[fieldHeight / cellSize + (fieldHeight % cellSize != 0 ? 1 : 0)][fieldWidth / cellSize + (fieldWidth % cellSize != 0 ? 1 : 0)];
        playerRow = rowOf(player.getY());
        playerColumn = columnOf(player.getX());
        lives = 10;
        intro = true;
        deadline = -1;
        foodEaten = 0;
        destroyed = 0;
        direction = 0;
        waves = 0;
        lastSpawnMark = -1;
        lastWalkerCount = -1;
        powerLevel = 0;
        // -1 rather than 0 keeps paint from blinking the player and is not counted down.
        cooldown = -1;
        stuck = false;
        BaseCanvas.endLoad();
    }

    /**
     * Drops the shared sprite instances, the static HUD sprites and this level's vectors; the next
     * level reloads the HUD. update and paint use these vectors, so nothing else should be called
     * on this level afterward.
     */
    public void release()
    {
        hudSprites = null;
        ScreenPanel.activePanel = null;
        player = null;
        Actor.sharedInstance = null;
        actors = null;
        extraLives = null;
        Marker.sharedInstance = null;
        markers = null;
        Shot.sharedInstance = null;
        shots = null;
        Walker.sharedInstance = null;
        walkers = null;
        background = null;
    }

    /**
     * Finishes at 10 food eaten, refilling 10 kind 1 actors whenever none remain. After 2 eaten,
     * three markers arrive 3, 5 and 7 seconds apart, and 2 destroyed markers later one kind 3
     * actor appears.
     */
    public void updateMode0()
    {
        if(foodEaten >= 10)
            finished = true;
        if(countActors(1) == 0 && !finished)
        {
            for(int i = 0; i < 10; i++)
                spawnActor(1, -1);

        }
        // A new wave needs at least 2 food eaten, every 30th tick and no markers left: one marker
        // from bottom or top after 3 seconds, then the left after 5 and the right after 7.
        if(foodEaten >= 2 && tick % 30L == 0L && markers.size() == 0)
        {
            spawnMarker(3, 0, Math.abs(random.nextInt()) % 2, -1, 0);
            spawnMarker(5, 0, 2, -1, 0);
            spawnMarker(7, 0, 3, -1, 0);
            lastSpawnMark = destroyed;
        }
        // lastSpawnMark >= 0 means a wave is pending; resetting it to -1 gives only one kind 3 per
        // wave.
        if(destroyed - lastSpawnMark >= 2 && lastSpawnMark >= 0)
        {
            spawnActor(3, -1);
            lastSpawnMark = -1;
        }
    }

    /**
     * Goal is 5 bonus pickups. Every 100th tick with no markers left, three markers on one random
     * side go live after 3 seconds at 2/5, 1/2 and 3/5 along that edge, which is 70, 88 and 105 on
     * a 176-pixel edge. Destroying all three brings a kind 7 bonus from the same side, and every
     * second cleared wave also adds a kind 3 target.
     */
    public void updateMode1()
    {
        if(tick % 100L == 0L && markers.size() == 0)
        {
            direction = Math.abs(random.nextInt()) % 4;
            int vposition = fieldX;
            int vlength = fieldWidth;
            // Sides 2 and 3 are the left and right edges, so their hints run along y.
            if(direction == 3 || direction == 2)
            {
                vposition = fieldY;
                vlength = fieldHeight;
            }
            spawnMarker(3, 0, direction, vposition + (vlength * 2) / 5, markerLife);
            spawnMarker(3, 0, direction, vposition + vlength / 2, markerLife);
            spawnMarker(3, 0, direction, vposition + (vlength * 3) / 5, markerLife);
            lastSpawnMark = destroyed;
        }
        if(destroyed - lastSpawnMark >= 3 && lastSpawnMark >= 0)
        {
            spawnActor(7, direction);
            waves++;
            lastSpawnMark = -1;
        }
        if(waves == 2)
        {
            spawnActor(3, -1);
            waves = 0;
        }
        if(bonusCount >= 5)
            finished = true;
    }

    /**
     * The first call places one variant 0 walker at the top center. Whenever the walker count
     * falls between calls and no kind 3 is present, one is spawned, and the level finishes when no
     * walkers remain. A split adds one walker net, so only removals without replacement lower the
     * count.
     */
    public void updateMode2()
    {
        if(lastWalkerCount < 0)
        {
            Walker walker = new Walker(0, fieldX + fieldWidth / 2, fieldY);
            walker.setDirection(1, -1);
            walkers.addElement(walker);
            lastWalkerCount = 1;
        }
        if(lastWalkerCount > walkers.size() && countActors(3) < 1)
            spawnActor(3, -1);
        lastWalkerCount = walkers.size();
        if(lastWalkerCount == 0)
            finished = true;
    }

    /**
     * Every 100th tick may drop an extra life. Lives drain by one whenever timeLeft lands on a
     * multiple of 3; lastTimeLeft stops the many frames within that second from draining more.
     */
    public void updateMode9()
    {
        if(tick % 100L == 0L && countActors(1) < 3)
            spawnActor(2, -1);
        if(timeLeft % 3 == 0 && timeLeft != lastTimeLeft)
        {
            lives--;
            lastTimeLeft = timeLeft;
        }
    }

    /**
     * Same as updateMode0 with a 15-food goal and marker kind 1.
     */
    public void updateMode3()
    {
        if(foodEaten >= 15)
            finished = true;
        if(countActors(1) == 0 && !finished)
        {
            for(int i = 0; i < 15; i++)
                spawnActor(1, -1);

        }
        if(foodEaten >= 2 && tick % 30L == 0L && markers.size() == 0)
        {
            spawnMarker(3, 1, Math.abs(random.nextInt()) % 2, -1, 0);
            spawnMarker(5, 1, 2, -1, 0);
            spawnMarker(7, 1, 3, -1, 0);
            lastSpawnMark = destroyed;
        }
        if(destroyed - lastSpawnMark >= 2 && lastSpawnMark >= 0)
        {
            spawnActor(3, -1);
            lastSpawnMark = -1;
        }
    }

    /**
     * Like updateMode1 with marker kind 1 and four markers per wave at 2/7 to 5/7 along the edge,
     * which is 50, 75, 100 and 125 on a 176-pixel edge; all four must be destroyed before the
     * bonus enters.
     */
    public void updateMode4()
    {
        if(tick % 100L == 0L && markers.size() == 0)
        {
            direction = Math.abs(random.nextInt()) % 4;
            int vposition = fieldX;
            int vlength = fieldWidth;
            if(direction == 3 || direction == 2)
            {
                vposition = fieldY;
                vlength = fieldHeight;
            }
            spawnMarker(3, 1, direction, vposition + (vlength * 2) / 7, markerLife);
            spawnMarker(3, 1, direction, vposition + (vlength * 3) / 7, markerLife);
            spawnMarker(3, 1, direction, vposition + (vlength * 4) / 7, markerLife);
            spawnMarker(3, 1, direction, vposition + (vlength * 5) / 7, markerLife);
            lastSpawnMark = destroyed;
        }
        if(destroyed - lastSpawnMark >= 4 && lastSpawnMark >= 0)
        {
            spawnActor(7, direction);
            waves++;
            lastSpawnMark = -1;
        }
        if(waves == 2)
        {
            spawnActor(3, -1);
            waves = 0;
        }
        if(bonusCount >= 5)
            finished = true;
    }

    /**
     * Same as updateMode2 except the first walker starts with splits 1, so its first split yields
     * two more variant 0 walkers.
     */
    public void updateMode5()
    {
        if(lastWalkerCount < 0)
        {
            Walker walker = new Walker(0, fieldX + fieldWidth / 2, fieldY);
            walker.setDirection(1, -1);
            walker.splits = 1;
            walkers.addElement(walker);
            lastWalkerCount = 1;
        }
        if(lastWalkerCount > walkers.size() && countActors(3) < 1)
            spawnActor(3, -1);
        lastWalkerCount = walkers.size();
        if(lastWalkerCount == 0)
            finished = true;
    }

    /**
     * Same as updateMode0 with a 20-food goal and marker kind 2; each wave sends four markers,
     * from top, left, right and bottom, going live after 3, 5, 7 and 3 seconds.
     */
    public void updateMode6()
    {
        if(foodEaten >= 20)
            finished = true;
        if(countActors(1) == 0 && !finished)
        {
            for(int i = 0; i < 20; i++)
                spawnActor(1, -1);

        }
        if(foodEaten >= 2 && tick % 30L == 0L && markers.size() == 0)
        {
            spawnMarker(3, 2, 1, -1, 0);
            spawnMarker(5, 2, 2, -1, 0);
            spawnMarker(7, 2, 3, -1, 0);
            spawnMarker(3, 2, 0, -1, 0);
            lastSpawnMark = destroyed;
        }
        if(destroyed - lastSpawnMark >= 2 && lastSpawnMark >= 0)
        {
            spawnActor(3, -1);
            lastSpawnMark = -1;
        }
    }

    /**
     * Like updateMode1 with marker kind 2 and two sets of three markers at once, at 1/3, 1/2 and
     * 2/3 along two different sides. Three destroyed markers out of the six bring the bonus from
     * the second side.
     */
    public void updateMode7()
    {
        if(tick % 100L == 0L && markers.size() == 0)
        {
            direction = Math.abs(random.nextInt()) % 4;
            int vposition = fieldX;
            int vlength = fieldWidth;
            if(direction == 3 || direction == 2)
            {
                vposition = fieldY;
                vlength = fieldHeight;
            }
            spawnMarker(3, 2, direction, vposition + vlength / 3, markerLife);
            spawnMarker(3, 2, direction, vposition + vlength / 2, markerLife);
            spawnMarker(3, 2, direction, vposition + (vlength * 2) / 3, markerLife);
            // Adding 1 to 3 before wrapping means the second side differs from the first; from
            // side 3, adding 2 gives side 1.
            direction = (direction + (Math.abs(random.nextInt()) % 3 + 1)) % 4;
            vposition = fieldX;
            vlength = fieldWidth;
            if(direction == 3 || direction == 2)
            {
                vposition = fieldY;
                vlength = fieldHeight;
            }
            spawnMarker(3, 2, direction, vposition + vlength / 3, markerLife);
            spawnMarker(3, 2, direction, vposition + vlength / 2, markerLife);
            spawnMarker(3, 2, direction, vposition + (vlength * 2) / 3, markerLife);
            lastSpawnMark = destroyed;
        }
        if(destroyed - lastSpawnMark >= 3 && lastSpawnMark >= 0)
        {
            spawnActor(7, direction);
            waves++;
            lastSpawnMark = -1;
        }
        if(waves == 2)
        {
            spawnActor(3, -1);
            waves = 0;
        }
        if(bonusCount >= 5)
            finished = true;
    }

    /**
     * Same as updateMode5; the mode 8 split rule in update lets variant 1 walkers pass one extra
     * split to their children.
     */
    public void updateMode8()
    {
        if(lastWalkerCount < 0)
        {
            Walker walker = new Walker(0, fieldX + fieldWidth / 2, fieldY);
            walker.setDirection(1, -1);
            walker.splits = 1;
            walkers.addElement(walker);
            lastWalkerCount = 1;
        }
        if(lastWalkerCount > walkers.size() && countActors(3) < 1)
            spawnActor(3, -1);
        lastWalkerCount = walkers.size();
        if(lastWalkerCount == 0)
            finished = true;
    }

    /**
     * Lists each grid cell holding 0 as a Cell with its row and column, in row-major order; trail
     * and claimed cells are left out. A fresh vector is built on each call.
     */
    public Vector freeCells()
    {
        Vector freeCells = new Vector();
        for(int i = 0; i < grid.length; i++)
        {
            for(int j = 0; j < grid[i].length; j++)
                if(grid[i][j] == 0)
                {
                    Cell cell = new Cell(this, null);
                    cell.row = i;
                    cell.column = j;
                    freeCells.addElement(cell);
                }

        }

        return freeCells;
    }

    /**
     * Boxes are [left, top, right, bottom] with inclusive edges. On each axis the intervals meet
     * when A's start lies inside B or B's start lies inside A, and both axes must meet, so boxes
     * sharing only an edge count as overlapping.
     */
    public boolean overlaps(int boundsA[], int boundsB[])
    {
        if((boundsA[0] >= boundsB[0] && boundsA[0] <= boundsB[2] || boundsA[2] >= boundsB[0] && boundsA[0] <= boundsB[0]) && (boundsA[1] >= boundsB[1] && boundsA[1] <= boundsB[3] || boundsA[3] >= boundsB[1] && boundsA[1] <= boundsB[1]))
            return true;
        return false;
    }

    /**
     * Shrinks both boxes by inset on every side before testing; with inset 1, [0,0,10,10] and
     * [9,0,20,10] become [1,1,9,9] and [10,1,19,9] and no longer meet, so a box must reach at
     * least 2 × inset past the other's edge.
     */
    public boolean overlapsInset(int boundsA[], int boundsB[], int inset)
    {
        return overlaps(new int[] {
            boundsA[0] + inset, boundsA[1] + inset, boundsA[2] - inset, boundsA[3] - inset
        }, new int[] {
            boundsB[0] + inset, boundsB[1] + inset, boundsB[2] - inset, boundsB[3] - inset
        });
    }

    /**
     * Defaults the field to the full 176 × 220 screen; the constructor later moves the top and
     * shrinks the height for the HUD. moveStep is two thirds of a unit, plus one when unit % 3 is
     * 1, and at least 1: unit 8 gives 16 / 3 = 5, unit 4 gives 2 + 1 = 3. markerLife is half the
     * marker size rounded up, at least 1, so a size of 9 gives 5.
     */
    static 
    {
        fieldX = 0;
        fieldY = 0;
        fieldWidth = 176;
        fieldHeight = 220;
        fieldRight = fieldX + fieldWidth;
        fieldBottom = fieldY + fieldHeight;
        moveStep = Math.max((ScreenPanel.unit * 2) / 3 + (ScreenPanel.unit % 3 != 1 ? 0 : 1), 1);
        markerLife = Math.max(Marker.markerSize / 2 + (Marker.markerSize % 2 != 0 ? 1 : 0), 1);
    }
}
