/*
 * Simulates and draws one enemy. The constructor copies per-kind parameters from Game's kind
 * tables. Each tick, update runs one of three routines chosen by behavior: walking with gravity
 * and collision sweeps, flying a patrol with a vertical bob, or jumping at the player. Walkers
 * re-plan through decideAction, which uses isBlocked and findPath, when a cooldown, walk cycle,
 * hop or attack path ends. onHit moves the creature into hurt, knock-back, dodge or removal states
 * that the update routines then play out, and render picks frames from the same fields.
 */
package quanovik;

import javax.microedition.lcdui.Graphics;

/**
 * 游戏怪物
 */

public final class Creature//敌人
{
    /**
     * Game instance that performs the collision sweeps, attack registration, effects, sounds and
     * frame drawing for this creature.
     */
    private Game world;
    /**
     * Index into every Game.kind* table read by the constructor, and into kindPaths,
     * kindClimbReach, kindDropReach and kindDodgeChance during play.
     */
    public int kind;

    public int index;
    /**
     * Picks the routine in update, onHit and render: 0 and 3 walk, 1 flies, 2 jumps; any other
     * value makes update do nothing.
     */
    public int behavior;
    /**
     * Index into Game.levels for removal and bullets; also handed to every sweep and addAttack
     * call.
     */
    public int slot;    //指针

    /**
     * 16.16 fixed point, so posX >> 16 is the pixel column; y grows downward and posY is the
     * bottom edge, with the body spanning upward to posY - height.
     */
    public int posX;    //x坐标
    public int posY;    //y坐标

    /**
     * Also 16.16; the effects in onHit use width >> 17 and height >> 17 as half sizes in pixels.
     */
    public int width;    //对象宽
    public int height; //对象高
    /**
     * Box offsets from posX and posY, defaulting to the whole body (0..width, 0..-height). Each
     * attack-path step replaces them, and onHit and the end of a path restore the default.
     */
    public int boxLeft;
    public int boxRight;
    public int boxTop;
    public int boxBottom;
    /**
     * Horizontal distance per tick requested from sweepSpeed in walker states 1, 5, 6, 7, 8 and 9;
     * sweepSpeed may grant less.
     */
    public int moveLimit;

    /**
     * Vertical speed per tick in 16.16; positive moves down, and walkers add 262144 (4 px) of
     * gravity each tick up to 1966080 (30 px). Flyers and jumpers reuse it for their bob and leap
     * arcs.
     */
    public int velocity;    //跳跃
    /**
     * moved holds the last horizontal distance sweepSpeed granted; pushed holds the last vertical
     * one from the sweeps.
     */
    public int moved;//移动的位置
    public int pushed;//挤出去的位置
    /**
     * 3 faces right and 1 faces left, so 4 - facing swaps them.
     */
    public int facing = 3;    //方向
    /**
     * Jumper state to resume after the one-tick flinch in state 6.
     */
    public int savedState;
    /**
     * 0 waits out cooldown, 1 walks, 2 does nothing, 3 plays the dying frames, 4 removes the
     * creature, 5 runs an attack path (a leap for jumpers), 6 hurt, 7 airborne, 8 knocked into the
     * air, 9 dodge slide.
     */
    public int state;
    /**
     * Compared with each path's level in findPath, so a higher level opens more attack paths.
     */
    public int level;//生成等级
    public int maxHealth;//最大血量
    public int health;//血量
    /**
     * Cleared by every onHit that gets past the inactive and dying checks, including a dodge;
     * nothing here sets it back.
     */
    public boolean unhit = true;//是否被击中
    /**
     * Set by a hit with vertical push; keeps the hurt states running past hitTimer until
     * updateWalker finds ground.
     */
    public boolean stunned = false;//被击飞
    /**
     * 0 for a hit on the upper half, 1 for the lower; render uses it to choose between hurtFrames
     * and hurtAltFrames.
     */
    public int side;//命中部位
    /**
     * Ticks left in the hurt states 6, 8 and 9: attackStunTime of the attack, doubled on a stored
     * type-2 hit, or 5 for a dodge.
     */
    public int hitTimer;//受击后的硬直时间
    /**
     * Animation index; in walk states it wraps at frameCount, which equals moveFrames.length, so
     * moveFrames[frame] stays in range.
     */
    public int frame;//动画帧

    /**
     * Surface kind the creature stands on as read by isBlocked: 1 a tile, 2 a sprite, 3 a
     * platform; trackIndex selects the Game.levels entry and segmentIndex the element in it.
     */
    public int trackType;//所在平台类型
    public int trackIndex;
    public int segmentIndex;

    /**
     * Patrol bounds in 16.16. Walkers may leave them while chasing, but decideAction turns them
     * back about half the range width beyond an edge.
     */
    public int minX;
    public int maxX;//范围
    /**
     * Attack window: decideAction only looks for an attack path while the horizontal gap is inside
     * ±sightX and the vertical gap is from 0 up to sightY.
     */
    public int sightX;
    public int sightY;


    /**
     * Passed as the sprite argument of every addAttack call; read from kindAttackId.
     */
    public int spriteId;
    /**
     * Subtracted from attack power in onHit; damage never drops below 0.
     */
    public int defense;
    /**
     * Set when a walk or airborne move was granted less than moveLimit; the next decideAction
     * turns that into a hop.
     */
    public boolean atEdge;

    /**
     * Attack path chosen by findPath; pathStep is the current row of path.steps, pathCounter the
     * ticks spent in it, pathSegment the hitWindows row whose column 2 is passed to addAttack.
     */
    public Level path;
    public int pathStep;
    public int pathCounter;
    public int pathSegment = -1;

    /**
     * True when the downward sweep in updateWalker can move 0, meaning the creature stands on
     * something; state 7 re-plans once it is true.
     */
    public boolean finished;//着地
    /**
     * Meaning depends on state: ticks in walker state 0, walk cycles in state 1, rest ticks for
     * flyers and leap length for jumpers.
     */
    public int cooldown;
    /**
     * Counted down by decideAction while Game.frozen; it is not set in this class.
     */
    public int freezeTimer;

    /**
     * Vertical acceleration per tick: ±131072 (2 px) for the flyer's bob, a deceleration computed
     * per leap for jumpers; walkers use fixed gravity instead.
     */
    public int accel;
    public int stepSize;
    public int jumpSpeed;

    /**
     * When false, update, render and onHit return at once.
     */
    public boolean active; //是否激活

    /**
     * frameCount is the walk-cycle length; the three ranges are the distance of one, six and two
     * walk cycles.
     */
    public int frameCount;
    public int edgeMargin;
    public int farRange;
    public int nearRange;
    /**
     * Last stored hit type; 2 adds an overlay frame on the hurt pose in render.
     */
    public int hitType;//击中的类型

    /**
     * These arrays are references to the Game kind tables, not copies, so writing into one changes
     * every creature of the same kind.
     */
    public int[] idleFrames;
    public int[] idleDx;
    public int[] idleDy;
    public int[] moveFrames;
    public int[] moveDx;
    public int[] moveDy;
    public int[] attackFrames;
    public int[] attackDx;
    public int[] attackDy;
    public int[] deathFrames;
    public int[] deathDx;
    public int[] deathDy;
    public int[] hurtFrames;
    public int[] hurtDx;
    public int[] hurtDy;
    public int[] hurtAltFrames;
    public int[] hurtAltDx;
    public int[] hurtAltDy;
    public int[] hitFrames;
    public int[] hitDx;
    public int[] hitDy;
    public int[] specialFrames;
    public int[] specialDx;
    public int[] specialDy;

    /**
     * Builds a creature of the given kind at (x, y) with patrol bounds left..right, all in 16.16;
     * pos is not used here.
     */
    public Creature(Game game, int slot, int index, int x, int y,
                    int left, int right, boolean active, int level, int pos, int kind) {
        this.world = game;
        this.slot = slot;
        this.index = index;
        posX = x;
        posY = y;
        minX = left;
        maxX = right;
        this.active = active;
        this.level = level;
        this.kind = kind;
        behavior = Game.kindBehavior[kind];
        width = Game.kindWidth[kind];
        height = Game.kindHeight[kind];
        boxLeft = 0;
        boxRight = width;
        boxTop = 0;
        // Negative because the box extends upward from posY.
        boxBottom = -height;
        sightX = Game.kindSightX[kind];
        sightY = Game.kindSightY[kind];
        defense = Game.kindDefense[kind];
        spriteId = Game.kindAttackId[kind];
        stepSize = Game.kindStep[kind];
        jumpSpeed = Game.kindJumpSpeed[kind];
        maxHealth = Game.kindHealth[kind];
        health = maxHealth;

        // With a 2 px step (131072) and 4 walk frames, edgeMargin is 8 px, farRange 48 px and
        // nearRange 16 px.
        frameCount = Game.kindMoveFrames[kind].length;
        edgeMargin = stepSize * frameCount;
        farRange = stepSize * frameCount * 6;
        nearRange = stepSize * frameCount * 2;

        state = 0;

        idleFrames = Game.kindIdleFrames[kind];
        idleDx = Game.kindIdleDx[kind];
        idleDy = Game.kindIdleDy[kind];
        moveFrames = Game.kindMoveFrames[kind];
        moveDx = Game.kindMoveDx[kind];
        moveDy = Game.kindMoveDy[kind];
        attackFrames = Game.kindAttackFrames[kind];
        attackDx = Game.kindAttackDx[kind];
        attackDy = Game.kindAttackDy[kind];
        deathFrames = Game.kindDeathFrames[kind];
        deathDx = Game.kindDeathDx[kind];
        deathDy = Game.kindDeathDy[kind];
        hurtFrames = Game.kindHurtFrames[kind];
        hurtDx = Game.kindHurtDx[kind];
        hurtDy = Game.kindHurtDy[kind];
        hurtAltFrames = Game.kindHurtAltFrames[kind];
        hurtAltDx = Game.kindHurtAltDx[kind];
        hurtAltDy = Game.kindHurtAltDy[kind];
        hitFrames = Game.kindHitFrames[kind];
        hitDx = Game.kindHitDx[kind];
        hitDy = Game.kindHitDy[kind];
        specialFrames = Game.kindSpecialFrames[kind];
        specialDx = Game.kindSpecialDx[kind];
        specialDy = Game.kindSpecialDy[kind];

        // Only flyers start with an acceleration, 2 px per tick, which starts their bob.
        switch (behavior) {
            case 1:
                accel = 131072;
        }
    }


    /**
     * Chooses the next walker action by writing state, facing, cooldown, moveLimit and, for hops,
     * velocity and finished; updateWalker carries it out. Checks run in order: a pending hop, then
     * flee or attack, then flee or chase when the player is within 180 by 50 px, and otherwise
     * patrol.
     */
    public final void decideAction() {
        // While the global freeze is on, the creature only counts freezeTimer down and falls back
        // to state 0 when it reaches 0; any other state is left as it was until then.
        if (Game.frozen) {
            freezeTimer--;
            if (freezeTimer <= 0) {
                state = 0;
            }

            return;
        }

        // Idle by default, so any branch that returns without setting state leaves the creature
        // waiting.
        state = 0;
        int i;
        // A walk that came up short last tick (atEdge) becomes a hop: state 7 with upward speed
        // jumpSpeed. The flag is cleared so the hop is not repeated.
        if (atEdge) {
            state = 7;
            velocity = jumpSpeed;
            moveLimit = stepSize;
            finished = false;
            atEdge = false;
            return;
        }
        // When the player is to the left, the gap is taken between right edges. Player at 100 px
        // with width 16 and creature at 140 px with width 32 give -40 + (16 - 32) = -56 px.
        if ((i = Game.player.posX - posX) < 0) {
            i += Game.player.width - width;
        }
        // Positive when the player is lower, since y grows downward.
        int k = Game.player.posY - posY;

        //玩家在附近(16.16定点坐标)
        if (i > -11796480 && i < 11796480 && k > -3276800 && k < 3276800) {
            // Player in the attack window: at the same height or below, and inside ±sightX.
            if (i > -sightX && i < sightX && k >= 0 && k < sightY) {
                // At a quarter of its health or less, it may flee. The chance comes from
                // Difficulty.rates[0][0], tripled while the player is powered up. nextInt() >>> 1
                // drops the sign, so the modulo gives 0..99.
                if (health <= maxHealth >> 2) {
                    int j;
                    if (Game.player.powered) {
                        j = Difficulty.rates[0][0] * 3;
                    } else {
                        j = Difficulty.rates[0][0];
                    }
                    if (((Game.random.nextInt() >>> 1) % 100) < j) {
                        // Fleeing faces away from the player, the opposite of the attack facing on
                        // the findPath branch below.
                        facing = i < 0 ? 3 : 1;
                        moveLimit = stepSize;
                        cooldown = 6;
                        state = 1;
                        return;
                    }
                }


                // The attack faces the player; pathSegment and pathStep restart at 0 so state 5 in
                // updateWalker begins with the first step.
                if (findPath(i, k)) {
                    facing = i < 0 ? 1 : 3;
                    pathSegment = 0;
                    pathStep = 0;
                    state = 5;
                    return;
                }
                // No path fits this gap, so it waits 10 ticks before choosing again.
                cooldown = 10;
                state = 0;
                return;
            }


            // Outside the attack window but close: flee with the same chance as above, this time
            // checking the surface ahead first.
            if (health <= maxHealth >> 2) {
                int l;
                if (Game.player.powered) {
                    l = Difficulty.rates[0][0] * 3;
                } else {
                    l = Difficulty.rates[0][0];
                }
                if (((Game.random.nextInt() >>> 1) % 100) < l) {
                    facing = i < 0 ? 3 : 1;


                    // A flee is refused, leaving 10 idle ticks, when farRange of travel would
                    // carry it past its patrol bound and also past the end of the surface it
                    // stands on; either condition alone still lets it flee.
                    if (facing != 3 || posX + farRange <= maxX || !isBlocked(facing, farRange)) {
                        if (facing == 1 && posX - farRange < minX && isBlocked(facing, farRange)) {
                            cooldown = 10;
                            state = 0;
                            return;
                        }
                        moveLimit = stepSize;
                        cooldown = 6;
                        state = 1;
                        return;
                    }
                    cooldown = 10;
                    state = 0;
                    return;
                }

            }
            // Chase chance: the 0..99 roll goes ahead when it is at most rates[0][1], so a rate of
            // 30 chases on 31 of 100 rolls.
            if (((Game.random.nextInt() >>> 1) % 100) > Difficulty.rates[0][1]) {
                cooldown = 10;
                state = 0;
                return;
            }
            facing = i < 0 ? 1 : 3;
            // Chasing outside the patrol bounds is allowed only while nearRange of travel stays on
            // the current surface.
            if ((posX <= maxX && posX >= minX) || !isBlocked(facing, nearRange)) {
                moveLimit = stepSize;
                cooldown = 1;
                state = 1;
                // The chase is capped about half the range width past a bound. With minX 100 px,
                // maxX 200 px and an 8 px edgeMargin, it turns back once posX passes 242 px, or
                // drops below 58 px on the left.
                if (posX + edgeMargin > maxX + (maxX - minX >> 1)) {
                    facing = 1;
                } else if (posX - edgeMargin < minX - (maxX - minX >> 1)) {
                    facing = 3;
                } else if (k < 0 && k >= Game.kindClimbReach[kind] && Game.player.state != 9 && Game.player.state != 4 && Game.player.state != 5 && Game.player.state != 6) {
                    state = 7;
                    velocity = jumpSpeed;
                    finished = false;
                } else if (k > 0 && k <= Game.kindDropReach[kind] && world.sweepChecked(posX, posY, width, height, 1, slot, false, this) != 0 && Game.player.state != 9 && Game.player.state != 4 && Game.player.state != 5 && Game.player.state != 6) {
                    posY++;
                    state = 7;
                    velocity = 0;
                    finished = false;
                }
                return;
            }
            cooldown = 10;
            state = 0;
            return;
        }

        // Player far away: patrol. At or past a bound it picks a random direction, about even, and
        // walks only if nearRange of travel stays on the surface.
        if (posX >= maxX || posX <= minX) {
            facing = Game.random.nextInt() > 0 ? 3 : 1;
            if (!isBlocked(facing, nearRange)) {
                state = 1;
                cooldown = 2;
                moveLimit = stepSize;
            } else {
                cooldown = 10;
                state = 0;
                return;
            }
        } else {
            // Inside the bounds it turns around when one walk cycle would cross a bound, then
            // walks one cycle before deciding again.
            if (facing == 3 && posX + edgeMargin > maxX) {
                facing = 1;
            } else if (facing == 1 && posX - edgeMargin < minX) {
                facing = 3;
            }
            state = 1;
            cooldown = 1;
            moveLimit = stepSize;
        }
    }

    /**
     * Runs once per tick; behaviors 0 and 3 share the walker routine.
     */
    public final void update() {
        if (!active) {
            return;
        }
        switch (behavior) {
            default:
                return;

            case 0: //'\0'
                updateWalker();
                return;

            case 3: //'\003'
                updateWalker();
                return;

            case 1: //'\001'
                updateFlyer();
                return;

            case 2: //'\002'
                updateJumper();
                break;
        }
    }

    /**
     * Flyer patrol: waits in state 0 until cooldown runs out, then flies 6 px per tick (393216)
     * toward a bound, rests 30 ticks there and turns. cooldown decrements every tick, in flight
     * too, and reaching a bound sets it to 30.
     */
    public final void updateFlyer() {
        switch (state) {
            case 0: //'\0'
                if (cooldown <= 0) {
                    state = 1;
                }
                break;

            case 1: //'\001'
                frame++;
                if (frame >= frameCount) {
                    frame = 0;
                }
//向右:
                if (facing == 3) {
                    posX += 393216;
                    // Passes its whole body at the new position to addAttack on every flying tick.
                    world.addAttack(0, spriteId, 3, posX, posY, posX + width, posY - height, slot, this, -1);
                    if (posX >= maxX) {
                        state = 0;
                        cooldown = 30;
                        facing = 1;
                    }
                } else if (facing == 1) {
//向左
                    posX -= 393216;
                    world.addAttack(0, spriteId, 1, posX, posY, posX + width, posY - height, slot, this, -1);
                    if (posX <= minX) {
                        state = 0;
                        cooldown = 30;
                        facing = 3;
                    }
                }
//上下浮动:
                posY += velocity;
                // Bob: velocity steps by 2 px per tick and the acceleration flips at ±10 px, so
                // speed runs 0, 2, 4 ... 10, then down to -10 and back up, a zig-zag of vertical
                // speed.
                velocity += accel;
                if (velocity >= 655360) {
                    accel = -131072;
                } else if (velocity <= -655360) {
                    accel = 131072;
                }
                break;

            default:
                break;
        }
        cooldown--;
    }

    /**
     * Jumper: walks 8 px per tick (524288) between its bounds. When the player is ahead within 120
     * px and lower by less than 320 px, it leaps in an arc timed to reach the player's column. j
     * and k are the raw gaps, positive when the player is to the right or below.
     */
    public final void updateJumper() {

        int j = Game.player.posX - posX;
        int k = Game.player.posY - posY;
        switch (state) {

            case 0: //'\0'
            case 1: //'\001'
                frame++;
                if (frame >= frameCount) {
                    frame = 0;
                }
                //玩家在前方一定范围内时起跳扑向玩家
                if (facing == 3) {
                    posX += 524288;
                    // If any trigger condition fails it keeps walking and turns only at a bound.
                    if (j <= 0 || j >= 7864320 || k <= 0 || k >> 16 >= 320) {
                        if (posX >= maxX) {
                            facing = 1;
                        }
                    } else {
                        // n = j / 8 px ticks reach the player's column. Starting speed 2k/n,
                        // falling by speed/n each tick, covers about k in n ticks. Example: j 40
                        // px gives n 5; k 20 px gives 8 px with accel about -1.6 px, moving down
                        // 8, 6.4, 4.8, 3.2, 1.6 px, then climbing back for the rest of the doubled
                        // count. Under 2 ticks away, no leap starts.
                        cooldown = j / 524288;
                        if (cooldown >= 2) {
                            velocity = k << 1;//两倍的距离
                            velocity /= cooldown;
                            accel = -velocity / cooldown;
                            cooldown <<= 1;
                            state = 5;
                        }
                    }
                }
                else if (facing == 1) {
                    posX -= 524288;
                    if (j >= 0 || j <= -7864320 || k <= 0 || k >> 16 >= 320) {
                        if (posX <= minX) {
                            facing = 3;
                        }
                    } else {
                        // Same computation mirrored; -j is positive here.
                        cooldown = -j / 524288;
                        if (cooldown >= 2) {
                            velocity = k << 1;
                            velocity /= cooldown;
                            accel = -velocity / cooldown;
                            cooldown <<= 1;
                            state = 5;
                        }
                    }

                }
                // Only matters once a leap has set it; during plain walking it just keeps
                // decreasing.
                cooldown--;
                return;

            case 2: //'\002'
            default:
                return;

            case 5: //'\005' 跳起
                if (facing == 3) {
                    posX += 524288;
                    world.addAttack(0, spriteId, 3, posX, posY, posX + width, posY - height, slot, this, -1);
                } else if (facing == 1) {
                    posX -= 524288;
                    world.addAttack(0, spriteId, 1, posX, posY, posX + width, posY - height, slot, this, -1);
                }
                posY += velocity;
                velocity += accel;
                // The leap ends when the doubled cooldown has counted below 0, and walking resumes
                // in state 1.
                if (cooldown < 0) {
                    state = 1;
                }
                cooldown--;
                return;

            // The flinch lasts one tick: it either starts dying or returns to the state saved by
            // onHit.
            case 6: //'\006'
                if (health <= 0) {
                    frame = 0;
                    state = 3;
                    return;
                }
                state = savedState;
                return;
            // Removes it from its level's list and from the global enemy count.
            case 4: //'\004'
                Game.levels[slot].removeEnemy(this);
                Game.enemyCount--;
                return;

            // Dying: keeps drifting 8 px per tick and falls under 4 px gravity for 10 frames, then
            // is removed.
            case 3: //'\003'
                frame++;
                if (facing == 3) {
                    posX += 524288;
                } else if (facing == 1) {
                    posX -= 524288;
                }
                posY += velocity;
                velocity += 262144;
                if (frame >= 10) {
                    state = 4;
                    return;
                }
                break;
        }
    }

    /**
     * Walker tick: vertical movement first, then the fall-out check, then the per-state action. A
     * state chosen by decideAction this tick therefore starts moving on the next tick.
     */
    public final void updateWalker() {

        if (velocity < 0) {
            // sweep returns how far the creature can actually go up. A shorter rise means a
            // ceiling was hit, so upward speed is cut to zero.
            pushed = -world.sweep(posX, posY, width, height, -velocity, slot, this);
            if (pushed > velocity) {
                velocity = 0;
            }
            posY += pushed;
            // Gravity is 4 px per tick, capped at 30 px per tick.
            velocity += 262144;
            if (velocity > 1966080) {
                velocity = 1966080;
            }
        } else {
            // With zero speed it still probes 1 unit down, so a standing creature notices when the
            // ground is gone.
            pushed = world.sweepChecked(posX, posY, width, height, velocity > 0 ? velocity : 1, slot, true, this);
            if (pushed == 0) {
                // A hard landing while knocked airborne bounces. At 30 px falling speed it rises
                // again at 7.5 px; below about 16 px the tumble ends instead.
                if (state == 8 && velocity >> 2 > 262144) {
                    velocity = -(velocity >> 2);
                } else {
                    stunned = false;
                    finished = true;
                }
            } else {
                finished = false;
                posY += pushed;
                velocity += 262144;
                if (velocity > 1966080) {
                    velocity = 1966080;
                }
                // Leaving the ground in the hurt pose turns it into the tumble state 8; every
                // other state except 8 becomes airborne state 7 with frame reset.
                if (state == 6) {
                    frame = 0;
                    state = 8;
                } else if (state != 8) {
                    frame = 0;
                    state = 7;
                }
            }
        }
        // Falling below 298 px, or below 228 px on stage types 1, 3 and 4, removes it on this same
        // tick through case 4; those stage types also spawn an effect at pixel height 228.
        if (posY >= 19529728 || (Game.stageType == 4 || Game.stageType == 1 || Game.stageType == 3) && posY >= 14942208) {
            state = 4;
            if (Game.stageType == 4 || Game.stageType == 1 || Game.stageType == 3) {
                world.spawnEffect(0, 3, null, 3, posX >> 16, 228);
            }
        }
        switch (state) {
            case 0://'\0'
                // Idle: cooldown counts ticks.
                cooldown--;
                if (cooldown <= 0) {
                    decideAction();
                    return;
                }
                break;

            case 1://'\001'

            case 7: //'\007'
                // Walking and airborne both move sideways by moveLimit; a short move sets atEdge,
                // which makes the next decideAction hop.
                if (facing == 3) {
                    moved = world.sweepSpeed(posX, posY, width, height, 3, moveLimit, slot, this);
                    posX += moved;
                    if (moved < moveLimit) {
                        atEdge = true;
                    } else {
                        atEdge = false;
                    }
                } else {
                    moved = world.sweepSpeed(posX, posY, width, height, 1, moveLimit, slot, this);
                    posX -= moved;
                    if (moved < moveLimit) {
                        atEdge = true;
                    } else {
                        atEdge = false;
                    }
                }
                // In state 1, cooldown counts whole walk cycles, so cooldown 6 with 4 frames walks
                // 24 ticks.
                if (state == 1) {
                    frame++;
                    if (frame >= frameCount) {
                        frame = 0;
                        cooldown--;
                        if (cooldown <= 0) {
                            decideAction();
                            return;
                        }
                    }
                } else if (state == 7 && finished) {
                    atEdge = false;
                    decideAction();
                    return;
                }
                break;

            case 4://'\004'
                Game.levels[slot].removeEnemy(this);
                Game.enemyCount--;
                return;

            // Dying runs 10 ticks before removal; render holds the last hit frame once frame
            // passes the table.
            case 3: //'\003'
                frame++;
                if (frame >= 10) {
                    state = 4;
                    return;
                }
                break;

            case 2: //'\002'
                return;

            // Hurt, tumble and dodge all slide by the moveLimit from onHit while hitTimer runs
            // down; a stunned creature stays here until it lands.
            case 6: //'\006'
            case 8: //'\b'
            case 9: //'\t'
                if (facing == 3) {
                    moved = world.sweepSpeed(posX, posY, width, height, 3, moveLimit, slot, this);
                    posX += moved;
                } else {
                    moved = world.sweepSpeed(posX, posY, width, height, 1, moveLimit, slot, this);
                    posX -= moved;
                }
                frame++;
                hitTimer--;

                if (hitTimer <= 0 && !stunned) {
                    frame = 0;
                    moveLimit = 0;
                    velocity = 0;
                    if (health <= 0) {
                        state = 3;
                        frame = 0;
                        return;
                    } else {
                        // Turns it opposite to the push direction that onHit stored in facing.
                        facing = 4 - facing;
                        state = 0;
                        cooldown = 10;
                    }
                    return;
                }
                break;

            // State 5 plays an attack path. Each row of path.steps is one step, and column 0 holds
            // that step's length in ticks. Per-step actions (hurt box, bullets, effects, screen
            // shake) fire only on the first tick of a step, when pathCounter is 0.
            case 5: //'\005'
                if (pathCounter == 0) {
                    if (facing == 3) {
                        // Step columns 5 to 8 (x, y, width, height) are mirrored across the body
                        // when facing left. Width 32 px, x 4 and box width 10 give 18..28 px.
                        boxLeft = path.steps[pathStep][5];
                        boxRight = path.steps[pathStep][5] + path.steps[pathStep][7];
                        boxTop = -path.steps[pathStep][6];
                        boxBottom = -path.steps[pathStep][6] - path.steps[pathStep][8];
                    } else if (facing == 1) {
                        boxLeft = width - path.steps[pathStep][5] - path.steps[pathStep][7];
                        boxRight = width - path.steps[pathStep][5];
                        boxTop = -path.steps[pathStep][6];
                        boxBottom = -path.steps[pathStep][6] - path.steps[pathStep][8];
                    }

                    // Step 0 stands still, step 1 applies the path's speeds unless they hold
                    // -65536, and the last step stops sideways movement; when step 1 is also the
                    // last, the step-1 branch is the one taken.
                    if (pathStep == 0) {
                        moveLimit = 0;
                    } else {
                        if (pathStep == 1) {
                            if (path.speedX != -65536) {
                                moveLimit = path.speedX;
                            }
                            if (path.speedY != -65536) {
                                velocity = path.speedY;
                            }

                        } else if (pathStep == path.stepCount - 1) {
                            moveLimit = 0;
                        }
                    }

                    // Bullet rows are type, x, y, step, and type -1 is skipped. Offsets are added
                    // to posX, or taken from the right edge when facing left.
                    for (int i = 0; i < path.bullets.length; i++) {
                        if (path.bullets[i][0] != -1 && path.bullets[i][3] == pathStep) {
                            if (facing == 3) {
                                Game.levels[slot].addBullet(new Bullet(world, -1, slot, path.bullets[i][0], posX + path.bullets[i][1], posY + path.bullets[i][2], facing));
                            } else if (facing == 1) {
                                Game.levels[slot].addBullet(new Bullet(world, -1, slot, path.bullets[i][0], (posX + width) - path.bullets[i][1], posY + path.bullets[i][2], facing));
                            }
                        }
                    }

                    // Effect rows are id, x, y, step, used only when id is above 0; x is in pixels
                    // here, so the mirror uses width >> 16.
                    for (int i = 0; i < path.effects.length; i++) {
                        if (path.effects[i][0] > 0 && path.effects[i][3] == pathStep) {
                            if (facing == 3) {
                                world.spawnEffect(2, path.effects[i][0], this, 3, path.effects[i][1], path.effects[i][2]);
                            } else if (facing == 1) {
                                world.spawnEffect(2, path.effects[i][0], this, 1, (width >> 16) - path.effects[i][1], path.effects[i][2]);
                            }
                        }
                    }
                    // The shake fires on the first tick of shakeStep only.
                    if (path.shakeStep == pathStep) {
                        world.shakeScreen();
                    }
                }

                if (facing == 3) {
                    if (moveLimit != 0) {
                        moved = world.sweepSpeed(posX, posY, width, height, 3, moveLimit, slot, this);
                        posX += moved;
                    }

                    // Every tick of the step registers the rectangle from columns 1 to 4, measured
                    // up from posY, with the current hit window's column 2 as first argument.
                    world.addAttack(path.hitWindows[pathSegment][2], spriteId, 3, posX + path.steps[pathStep][1],
                            posY - path.steps[pathStep][2], posX + path.steps[pathStep][1] + path.steps[pathStep][3],
                            posY - path.steps[pathStep][2] - path.steps[pathStep][4], slot, this, -1);
                } else {
                    if (moveLimit != 0) {
                        moved = world.sweepSpeed(posX, posY, width, height, 1, moveLimit, slot, this);
                        posX -= moved;
                    }

                    // Mirrored rectangle, measured in from the right edge.
                    world.addAttack(path.hitWindows[pathSegment][2], spriteId, 1, posX + width - path.steps[pathStep][1] - path.steps[pathStep][3], posY - path.steps[pathStep][2], posX + width - path.steps[pathStep][1], posY - path.steps[pathStep][2] - path.steps[pathStep][4], slot, this, -1);
                }

                pathCounter++;
                // After a step ends, pathSegment becomes the first hitWindows row whose step range
                // holds the new step. If none matches, the previous segment stays.
                if (pathCounter >= path.steps[pathStep][0]) {
                    pathCounter = 0;
                    pathStep++;
                    for (int i = 0; i < path.hitWindowCount; i++) {
                        if (pathStep < path.hitWindows[i][0] || pathStep > path.hitWindows[i][1]) {
                            continue;
                        }

                        pathSegment = i;
                        break;
                    }
                    // Past the last step: restore the body box and let decideAction pick again.
                    if (pathStep >= path.stepCount) {
                        pathStep = 0;
                        pathSegment = 0;
                        boxLeft = 0;
                        boxRight = width;
                        boxTop = 0;
                        boxBottom = -height;
                        decideAction();
                        return;
                    }
                }
                break;
        }
    }

    /**
     * True when moving triggerX further in the given direction would reach or pass the end of the
     * surface named by trackType, trackIndex and segmentIndex. Moving right compares the right
     * edge, moving left the left edge; a trackType other than 1 to 3 never blocks.
     */
    public final boolean isBlocked(int direction, int triggerX) {
        int first = 0;
        if (direction == 3) {
            if (trackType == 1 && posX + width + triggerX >= Game.levels[trackIndex].tiles[segmentIndex].fixedRight) {
                return true;
            }
            if (trackType == 2 && (posX + width) + triggerX >= Game.levels[trackIndex].sprites[segmentIndex].x + Game.levels[trackIndex].sprites[segmentIndex].width) {
                return true;
            }
            if (trackType == 3 && (posX + width) + triggerX >= Game.levels[trackIndex].platforms[segmentIndex].x + Game.levels[trackIndex].platforms[segmentIndex].width) {
                return true;
            }

        } else {
            if (trackType == 1 && posX - triggerX <= Game.levels[trackIndex].tiles[segmentIndex].fixedLeft) {
                return true;
            }
            if (trackType == 2 && posX - triggerX <= Game.levels[trackIndex].sprites[segmentIndex].x) {
                return true;
            }
            if (trackType == 3 && posX - triggerX <= Game.levels[trackIndex].platforms[segmentIndex].x) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies a hit of the given attack type. Dead or dying creatures ignore it. Walkers may dodge,
     * get knocked back or get thrown; jumpers flinch; flyers are removed at once. Stun time,
     * damage and the hit effect apply in all cases.
     */
    public final void onHit(int attackType, int power, int dir, int triggerY, int hitType) {
        if (!active || state == 3 || state == 4) {
            return;
        }

        switch (behavior) {
            default:
                // Walkers (0 and 3) and any behavior not listed come here; the box reset drops any
                // attack-path box still in place.
                boxLeft = 0;
                boxRight = width;//宽度
                boxTop = 0;
                boxBottom = -height;//高度
                // Dodge: a 0..99 roll below kindDodgeChance slides it 1 px per tick for 5 ticks in
                // state 9. It returns before damage, stun time and effects, so the creature loses
                // no health.
                if (((Game.random.nextInt() >>> 1) % 100) < Game.kindDodgeChance[kind]) {
                    state = 9;
                    facing = dir;
                    moveLimit = 65536;
                    hitTimer = 5;
                    unhit = false;
                    world.playSound(1, 1);
                    return;
                }
                // -65536 in these push tables means no push on that axis, leaving moveLimit or
                // velocity as they were.
                if (Game.attackPushX[attackType] != -65536) {
                    moveLimit = Game.attackPushX[attackType];
                }
                if (Game.attackPushY[attackType] != -65536) {
                    velocity = Game.attackPushY[attackType];
                    stunned = true;
                }
                facing = dir;
                // A hit during an ongoing hurt keeps its frame count going.
                if (state != 8 && state != 6) {
                    frame = 0;
                }
                // No or zero vertical push means hurt on the ground (6); otherwise it tumbles in
                // the air (8).
                if (Game.attackPushY[attackType] == -65536 || Game.attackPushY[attackType] == 0) {
                    state = 6;
                } else {
                    state = 8;
                }
                break;

            // Jumpers save the interrupted state once; a second hit during the flinch keeps the
            // first saved state.
            case 2: //'\002'
                if (state != 6) {
                    savedState = state;
                }
                state = 6;
                break;


            // Flyers are removed at once; the shared code below still runs on the removed
            // creature.
            case 1: //'\001'
                Game.levels[slot].removeEnemy(this);
                Game.enemyCount--;
                break;
        }

        // Stun time for the hurt states.
        hitTimer = Game.attackStunTime[attackType];//更新计时器
        if (hitType == 2) {
            // Type 2 is stored only on a 1-in-4 roll, which also doubles the stun time; otherwise
            // hitType keeps its earlier value.
            if (((Game.random.nextInt() >>> 1) & 3) == 0) {
                this.hitType = hitType;
                hitTimer <<= 1;
            }
        } else {
            this.hitType = hitType;
        }
        // triggerY at or above the middle (smaller y) counts as an upper hit, side 0.
        side = triggerY <= posY - (height >> 1) ? 0 : 1;
        unhit = false;

        // Example: attack power 12 plus 3 against defense 5 takes 10 health; defense 20 takes 0.
        int i = (Game.attackPower[attackType] + power) - defense;
        health -= i > 0 ? i : 0;

        // Effect id follows hitType (2 gives 5, 1 gives 4, others 0). It is placed half a width in
        // and, for upper hits, half a height up, pointing opposite to the creature's facing.
        if (this.facing == 1) {
            if (hitType == 2) {
                world.spawnEffect(2, 5, this, 3, width >> 17, side == 0 ? -height >> 17 : 0);
            } else if (hitType == 1) {
                world.spawnEffect(2, 4, this, 3, width >> 17, side == 0 ? -height >> 17 : 0);
            } else {
                world.spawnEffect(2, 0, this, 3, width >> 17, side == 0 ? -height >> 17 : 0);
            }
        } else if (this.facing == 3) {
            if (hitType == 2) {
                world.spawnEffect(2, 5, this, 1, width >> 17, side == 0 ? -height >> 17 : 0);
            } else if (hitType == 1) {
                world.spawnEffect(2, 4, this, 1, width >> 17, side == 0 ? -height >> 17 : 0);
            } else {
                world.spawnEffect(2, 0, this, 1, width >> 17, side == 0 ? -height >> 17 : 0);
            }
        }
        world.playSound(2, 1);
    }


    /**
     * Draws the pose at world pixels minus originX and offsetY. Facing right anchors at posX, adds
     * each frame's x offset and passes 36 and 0. Facing left anchors at posX + width, subtracts
     * the offset and passes 40 and 2, so one frame table serves both directions. Any facing other
     * than 1 or 3 draws nothing.
     */
    public final void render(Graphics animation, int originX, int offsetY) {
        if (!active) {
            return;
        }

        switch (behavior) {

            case 0://'\0'

            case 3://'\003'
                if (facing == 3) {
                    switch (state) {
                        case 0: //'\0'
                            world.drawFrame(animation, idleFrames[0], (posX >> 16) + idleDx[0] - originX, (posY >> 16) + idleDy[0] - offsetY, 36, 0);
                            return;

                        // The tumble shows hit frames 0, 1 and 2 for frame up to 1, equal to 2,
                        // and beyond.
                        case 8: //'\b'
                            if (frame <= 1) {
                                world.drawFrame(animation, hitFrames[0], (posX >> 16) + hitDx[0] - originX, (posY >> 16) + hitDy[0] - offsetY, 36, 0);
                            } else if (frame <= 2) {
                                world.drawFrame(animation, hitFrames[1], (posX >> 16) + hitDx[1] - originX, (posY >> 16) + hitDy[1] - offsetY, 36, 0);
                            } else {
                                world.drawFrame(animation, hitFrames[2], (posX >> 16) + hitDx[2] - originX, (posY >> 16) + hitDy[2] - offsetY, 36, 0);
                            }
                            return;

                        case 5: //'\005'
                            // Attack-path frames come from step column 9, with column 11 added to
                            // x and subtracted from y before the conversion to pixels.
                            world.drawFrame(animation, path.steps[pathStep][9], (posX + path.steps[pathStep][11] >> 16) - originX, (posY - path.steps[pathStep][11] >> 16) - offsetY, 36, 0);
                            return;

                        case 1: //'\001'
                            world.drawFrame(animation, moveFrames[frame], (posX >> 16) + moveDx[frame] - originX, (posY >> 16) + moveDy[frame] - offsetY, 36, 0);
                            return;

                        case 2: //'\002'
                            world.drawFrame(animation, attackFrames[frame], (posX >> 16) + attackDx[frame] - originX, (posY >> 16) + attackDy[frame] - offsetY, 36, 0);
                            return;

                        case 7: //'\007'
                            world.drawFrame(animation, deathFrames[0], (posX >> 16) + deathDx[0] - originX, (posY >> 16) + deathDy[0] - offsetY, 36, 0);
                            return;
                        case 6: //'\006'
                            // Upper hits use hurtFrames and lower ones hurtAltFrames; a stored
                            // type-2 hit draws frame 308 over either at the alternate offsets.
                            if (side == 0) {
                                world.drawFrame(animation, hurtFrames[0], (posX >> 16) + hurtDx[0] - originX, (posY >> 16) + hurtDy[0] - offsetY, 36, 0);
                            } else {
                                world.drawFrame(animation, hurtAltFrames[0], (posX >> 16) + hurtAltDx[0] - originX, (posY >> 16) + hurtAltDy[0] - offsetY, 36, 0);
                            }
                            if (hitType == 2) {
                                world.drawFrame(animation, 308, (posX >> 16) + hurtAltDx[0] - originX, (posY >> 16) + hurtAltDy[0] - offsetY, 36, 0);
                            }
                            return;
                        case 9: //'\t'
                            world.drawFrame(animation, specialFrames[0], (posX >> 16) + specialDx[0] - originX, (posY >> 16) + specialDy[0] - offsetY, 36, 0);
                            return;

                        case 3: //'\003'
                            // Dying counts frame up to 10, past the end of shorter hitFrames
                            // tables, so the last frame is held.
                            if (frame < hitFrames.length) {
                                world.drawFrame(animation, hitFrames[frame], (posX >> 16) + hitDx[frame] - originX, (posY >> 16) + hitDy[frame] - offsetY, 36, 0);
                            } else {
                                world.drawFrame(animation, hitFrames[hitFrames.length - 1], (posX >> 16) + hitDx[hitFrames.length - 1] - originX, (posY >> 16) + hitDy[hitFrames.length - 1] - offsetY, 36, 0);
                            }
                            return;
                        case 4: //'\004'
                            world.drawFrame(animation, hitFrames[hitFrames.length - 1], (posX >> 16) + hitDx[hitFrames.length - 1] - originX, (posY >> 16) + hitDy[hitFrames.length - 1] - offsetY, 36, 0);
                            break;
                    }
                    return;
                } else if (facing == 1) {
                    switch (state) {
                        default:
                            return;

                        case 5: //'\005'
                            world.drawFrame(animation, path.steps[pathStep][9], (posX + path.steps[pathStep][11] + width >> 16) - originX, (posY - path.steps[pathStep][11] >> 16) - offsetY, 40, 2);
                            return;

                        case 1: //'\001'
                            world.drawFrame(animation, moveFrames[frame], (posX + width >> 16) - moveDx[frame] - originX, (posY >> 16) + moveDy[frame] - offsetY, 40, 2);
                            return;

                        case 2: //'\002'
                            world.drawFrame(animation, attackFrames[frame], (posX + width >> 16) - attackDx[frame] - originX, (posY >> 16) + attackDy[frame] - offsetY, 40, 2);
                            return;

                        case 3: //'\003'
                            if (frame < hitFrames.length) {
                                world.drawFrame(animation, hitFrames[frame], (posX + width >> 16) - hitDx[frame] - originX, (posY >> 16) + hitDy[frame] - offsetY, 40, 2);
                            } else {
                                world.drawFrame(animation, hitFrames[hitFrames.length - 1], (posX + width >> 16) - hitDx[hitFrames.length - 1] - originX, (posY >> 16) + hitDy[hitFrames.length - 1] - offsetY, 40, 2);
                            }
                            return;

                        case 4: //'\004'
                            world.drawFrame(animation, hitFrames[hitFrames.length - 1], (posX + width >> 16) - hitDx[hitFrames.length - 1] - originX, (posY >> 16) + hitDy[hitFrames.length - 1] - offsetY, 40, 2);
                            return;

                        case 6: //'\006'
                            if (side == 0) {
                                world.drawFrame(animation, hurtFrames[0], (posX + width >> 16) - hurtDx[0] - originX, (posY >> 16) + hurtDy[0] - offsetY, 40, 2);
                            } else {
                                world.drawFrame(animation, hurtAltFrames[0], (posX + width >> 16) - hurtAltDx[0] - originX, (posY >> 16) + hurtAltDy[0] - offsetY, 40, 2);
                            }
                            if (hitType == 2) {
                                world.drawFrame(animation, 308, (posX + width >> 16) - hurtAltDx[0] - originX, (posY >> 16) + hurtAltDy[0] - offsetY, 40, 2);
                            }
                            return;

                        case 8: //'\b'
                            if (frame <= 1) {
                                world.drawFrame(animation, hitFrames[0], (posX + width >> 16) - hitDx[0] - originX, (posY >> 16) + hitDy[0] - offsetY, 40, 2);
                            } else if (frame <= 2) {
                                world.drawFrame(animation, hitFrames[1], (posX + width >> 16) - hitDx[1] - originX, (posY >> 16) + hitDy[1] - offsetY, 40, 2);
                            } else {
                                world.drawFrame(animation, hitFrames[2], (posX + width >> 16) - hitDx[2] - originX, (posY >> 16) + hitDy[2] - offsetY, 40, 2);
                            }
                            return;

                        case 7: //'\007'
                            world.drawFrame(animation, deathFrames[0], (posX + width >> 16) - deathDx[0] - originX, (posY >> 16) + deathDy[0] - offsetY, 40, 2);
                            return;

                        case 9: //'\t'
                            world.drawFrame(animation, specialFrames[0], (posX + width >> 16) - specialDx[0] - originX, (posY >> 16) + specialDy[0] - offsetY, 40, 2);
                            return;

                        case 0: //'\0'
                            world.drawFrame(animation, idleFrames[0], (posX + width >> 16) - idleDx[0] - originX, (posY >> 16) + idleDy[0] - offsetY, 40, 2);
                            break;
                    }
                }
                return;

            case 2: //'\002'
                if (facing == 3) {
                    switch (state) {
                        case 0: //'\0'
                            world.drawFrame(animation, idleFrames[0], (posX >> 16) + idleDx[0] - originX, (posY >> 16) + idleDy[0] - offsetY, 36, 0);
                            return;

                        case 5: //'\005'
                            // While falling (velocity >= 0) the jumper shows specialFrames[0], and
                            // while rising specialFrames[1].
                            if (velocity >= 0) {
                                world.drawFrame(animation, specialFrames[0], (posX >> 16) + specialDx[0] - originX, (posY >> 16) + specialDy[0] - offsetY, 36, 0);
                                return;
                            } else {
                                world.drawFrame(animation, specialFrames[1], (posX >> 16) + specialDx[1] - originX, (posY >> 16) + specialDy[1] - offsetY, 36, 0);
                            }
                            return;

                        case 1: //'\001'
                            world.drawFrame(animation, moveFrames[frame], (posX >> 16) + moveDx[frame] - originX, (posY >> 16) + moveDy[frame] - offsetY, 36, 0);
                            return;

                        case 3: //'\003'
                            if (frame < hitFrames.length) {
                                world.drawFrame(animation, hitFrames[frame], (posX >> 16) + hitDx[frame] - originX, (posY >> 16) + hitDy[frame] - offsetY, 36, 0);
                            } else {
                                world.drawFrame(animation, hitFrames[hitFrames.length - 1], (posX >> 16) + hitDx[hitFrames.length - 1] - originX, (posY >> 16) + hitDy[hitFrames.length - 1] - offsetY, 36, 0);
                            }
                            return;

                        case 6: //'\006'
                            world.drawFrame(animation, hitFrames[0], (posX >> 16) + hitDx[0] - originX, (posY >> 16) + hitDy[0] - offsetY, 36, 0);
                            return;
                    }
                    return;
                } else if (facing == 1) {
                    switch (state) {
                        case 0: //'\0'
                            world.drawFrame(animation, idleFrames[0], (posX + width >> 16) - idleDx[0] - originX, (posY >> 16) + idleDy[0] - offsetY, 40, 2);
                            return;

                        case 5: //'\005'
                            if (velocity >= 0) {
                                world.drawFrame(animation, specialFrames[0], (posX + width >> 16) - specialDx[0] - originX, (posY >> 16) + specialDy[0] - offsetY, 40, 2);
                                return;
                            } else {
                                world.drawFrame(animation, specialFrames[1], (posX + width >> 16) - specialDx[1] - originX, (posY >> 16) + specialDy[1] - offsetY, 40, 2);
                            }
                            return;

                        case 1: //'\001'
                            world.drawFrame(animation, moveFrames[frame], (posX + width >> 16) - moveDx[frame] - originX, (posY >> 16) + moveDy[frame] - offsetY, 40, 2);
                            return;

                        case 3: //'\003'
                            if (frame < hitFrames.length) {
                                world.drawFrame(animation, hitFrames[frame], (posX + width >> 16) - hitDx[frame] - originX, (posY >> 16) + hitDy[frame] - offsetY, 40, 2);
                            } else {
                                world.drawFrame(animation, hitFrames[hitFrames.length - 1], (posX + width >> 16) - hitDx[hitFrames.length - 1] - originX, (posY >> 16) + hitDy[hitFrames.length - 1] - offsetY, 40, 2);
                            }
                            return;

                        case 6: //'\006'
                            world.drawFrame(animation, hitFrames[0], (posX + width >> 16) - hitDx[0] - originX, (posY >> 16) + hitDy[0] - offsetY, 40, 2);
                            break;
                    }
                }
                return;

            // Flyers draw only their idle and flying poses.
            case 1: //'\001'
                if (facing == 3) {
                    switch (state) {
                        default:
                            return;

                        case 1: //'\001'
                            world.drawFrame(animation, moveFrames[frame], (posX >> 16) + moveDx[frame] - originX, (posY >> 16) + moveDy[frame] - offsetY, 36, 0);
                            return;

                        case 0: //'\0'
                            world.drawFrame(animation, idleFrames[0], (posX >> 16) + idleDx[0] - originX, (posY >> 16) + idleDy[0] - offsetY, 36, 0);
                            break;
                    }
                } else if (facing == 1) {
                    switch (state) {
                        default:
                            return;

                        case 1: //'\001'
                            world.drawFrame(animation, moveFrames[frame], (posX + width >> 16) - moveDx[frame] - originX, (posY >> 16) + moveDy[frame] - offsetY, 40, 2);
                            return;

                        case 0: //'\0'
                            world.drawFrame(animation, idleFrames[0], (posX + width >> 16) - idleDx[0] - originX, (posY >> 16) + idleDy[0] - offsetY, 40, 2);
                            break;
                    }
                }
                return;
        }
    }

    /**
     * Chooses the attack path for the player's gap. An entry qualifies when the creature's level
     * is at least the path's level, the distance within reach and the height at most maxHeight.
     * Among those, the smallest reach wins, and ties keep the earlier entry. Null entries are
     * skipped. With no match, path is left null and false is returned.
     */
    public final boolean findPath(int distance, int height) {
        path = null;
        // The horizontal gap arrives signed from decideAction; only its size matters here.
        if (distance < 0) {
            distance = -distance;
        }
        Level candidate;
        int score = 99999999;
        for (int i = 0; i < Game.kindPaths[kind].length; i++) {
            if ((candidate = Game.kindPaths[kind][i]) == null) {
                continue;
            }
            // Example: with reaches of 40 and 60 px both allowed, a 35 px gap picks the 40 px path
            // and a 50 px gap can only use the 60 px one.
            if (this.level >= candidate.level && candidate.reach < score && distance <= candidate.reach && height <= candidate.maxHeight) {
                score = candidate.reach;
                path = candidate;
            }
        }
        return path != null;
    }
}
