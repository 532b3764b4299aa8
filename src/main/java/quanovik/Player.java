/*
 * Drives one fighter from queued key events to movement, attacks and drawing. bufferInput,
 * flushBuffer and clearBuffer are synchronized on this player and share three fixed event slots.
 * Each update call flushes those slots, replays them through handleKey and handleKeyRelease, runs
 * the physics or move script of the current state, advances frameTimer and then moves the camera.
 * Collision, effects, sounds, bullets and drawing all go through the Game passed in, and move
 * scripts are Level entries chosen by findAction. Positions and speeds are 16.16 fixed point, so a
 * shift right by 16 gives whole pixels.
 */
package quanovik;

import javax.microedition.lcdui.Graphics;

public final class Player
{
	/**
	 * Game that owns the level; every collision query, effect, sound and draw call goes through
	 * it.
	 */
	private Game					stage;
	/**
	 * Current state number; update and paint switch on it, and setState also zeroes frameTimer.
	 */
	public int						state;
	/**
	 * Ticks since the last setState; it picks animation frames and times exits, such as state 3
	 * returning to 0 after 3 ticks.
	 */
	public int						frameTimer;
	public boolean					powered;
	public boolean					attacking;
	public boolean					stepDone;
	/**
	 * Set to 0, 1 or 2 by pickup tiles 3, 4 and 5; it filters moves in findAction, effects in
	 * update and sprite scripts in paint.
	 */
	public int						form;
	public int						health;
	public int						palette;
	/**
	 * Added to the attack value passed to addAttack; a charged release sets it to the charge pool
	 * and fresh moves set it to 0.
	 */
	public int						frameOffset;
	/**
	 * Drained by 5 at each powered action start and by the charge amount on a powered charged
	 * release; powered clears once it reaches 0 or below.
	 */
	public int						energy;
	// Positions, sizes and speeds are 16.16 fixed point
	public int						posX;
	public int						posY;
	public int						width;
	public int						height;
	public int						speedX;
	public int						speedY;
	/**
	 * Horizontal distance actually covered this tick, as returned by sweepSpeed; 0 means the move
	 * was blocked.
	 */
	public int						moveDelta;
	public int						moveResult;
	/**
	 * Set true when a landing is detected and false when a jump starts or the ground is gone; in
	 * state 9 vertical physics run only while it is false.
	 */
	public boolean					falling;
	/**
	 * State active when the current action began; an action ending on the ground returns to 7 if
	 * this was 7, and the camera keeps its low framing for 7 and 8.
	 */
	public int						prevState;
	/**
	 * Either 1 or 3; with 1 the player moves toward smaller x and is drawn mirrored from its right
	 * edge, with 3 toward larger x from its left edge.
	 */
	public int						facing	= 3;
	public int						stunTimer;
	public int						invulnTimer;
	/**
	 * 0 when the hit came from at or above mid height, 1 otherwise; it chooses hitFrames or
	 * guardFrames in state 15 and the spark height.
	 */
	public int						dirFlag;
	/**
	 * Stocks of at most 3 each, filled by pickup tiles 1 and 2 and spent by keys 12 and 13.
	 */
	public int						comboA;
	public int						comboB;
	/**
	 * Read by key 5 in state 7: when it is not -1 it is copied into droppingThrough.
	 */
	public int						standingOn = -1;
	/**
	 * Platform being dropped through, -1 for none; reset on landing, on an air jump and by
	 * resetState.
	 */
	public int						droppingThrough = -1;
	/**
	 * Jumps since the last landing; a ground jump raises it from 0 to 1 and air jumps are allowed
	 * while it is below 2, so one extra jump.
	 */
	private int						jumpCount = 0;
	public int						playerIndex;
	public int						actionId;
	/**
	 * Level entry being played in state 9; its steps, hitWindows, bullets and effects drive both
	 * update and paint.
	 */
	public Level					curAction;
	/**
	 * actionStep indexes curAction.steps; subStep counts ticks within that step up to
	 * steps[actionStep][0].
	 */
	public int						actionStep;
	public int						subStep;
	/**
	 * Hit window that covered the latest step, -1 before any; a change of value triggers
	 * clearEffects.
	 */
	public int						hitIndex = -1;
	/**
	 * Move found by findAction and not yet installed; a press during state 9 leaves it here so it
	 * chains when the current action ends.
	 */
	public Level					nextAction;
	/**
	 * Counted down each battle tick; once it is 0 or below, a player whose 1-unit downward
	 * sweepChecked returns 0 is forced into state 0.
	 */
	public int						cooldown;
	/**
	 * True while bufKeys holds unflushed events, so update can skip the synchronized flush when
	 * nothing arrived.
	 */
	private boolean					buffering = false;
	/**
	 * Three slots each of event code and argument; code 0 is empty, 1 routes to handleKey and 2 to
	 * handleKeyRelease. The buf arrays fill from bufferInput and the replay arrays are the copy
	 * update consumes.
	 */
	private int[]					bufKeys = {0, 0, 0};
	private int[]					replayKeys = {0, 0, 0};
	private int[]					bufArgs = {0, 0, 0};
	private int[]					replayArgs = {0, 0, 0};
	/**
	 * Per-animation sprite ids with x and y pixel offsets, indexed in parallel; paint adds dx on
	 * the left-anchored side and subtracts it when mirrored.
	 */
	public int[]					attackFrames;
	public int[]					attackDx;
	public int[]					attackDy;
	public int[]					idleFrames;
	public int[]					idleDx;
	public int[]					idleDy;
	public int[]					walkFrames;
	public int[]					walkDx;
	public int[]					walkDy;
	public int[]					hitFrames;
	public int[]					hitDx;
	public int[]					hitDy;
	public int[]					guardFrames;
	public int[]					guardDx;
	public int[]					guardDy;
	public int[]					jumpFrames;
	public int[]					jumpDx;
	public int[]					jumpDy;
	public int[]					kickFrames;
	public int[]					kickDx;
	public int[]					kickDy;
	public int[]					specialFrames;
	public int[]					specialDx;
	public int[]					specialDy;
	public int[]					downFrames;
	public int[]					downDx;
	public int[]					downDy;
	public int[]					throwFrames;
	public int[]					throwDx;
	public int[]					throwDy;
	
	/**
	 * Starts at the origin with a 20 by 30 pixel box and takes health, palette and every animation
	 * table from row 0 of the Game tables, so every playerId gets the same set.
	 */
	public Player(Game game, int playerId)
	{
		stage = game;
		playerIndex = playerId;
		posX = 0;
		posY = 0;
		width = 20 << 16;
		height = 30 << 16;
		health = Game.startHealth[0];
		palette = Game.startPalette[0];
		attackFrames = Game.attackFramesTable[0];
		attackDx = Game.attackDxTable[0];
		attackDy = Game.attackDyTable[0];
		idleFrames = Game.idleFramesTable[0];
		idleDx = Game.idleDxTable[0];
		idleDy = Game.idleDyTable[0];
		walkFrames = Game.walkFramesTable[0];
		walkDx = Game.walkDxTable[0];
		walkDy = Game.walkDyTable[0];
		hitFrames = Game.hitFramesTable[0];
		hitDx = Game.hitDxTable[0];
		hitDy = Game.hitDyTable[0];
		guardFrames = Game.guardFramesTable[0];
		guardDx = Game.guardDxTable[0];
		guardDy = Game.guardDyTable[0];
		jumpFrames = Game.jumpFramesTable[0];
		jumpDx = Game.jumpDxTable[0];
		jumpDy = Game.jumpDyTable[0];
		kickFrames = Game.kickFramesTable[0];
		kickDx = Game.kickDxTable[0];
		kickDy = Game.kickDyTable[0];
		specialFrames = Game.specialFramesTable[0];
		specialDx = Game.specialDxTable[0];
		specialDy = Game.specialDyTable[0];
		downFrames = Game.downFramesTable[0];
		downDx = Game.downDxTable[0];
		downDy = Game.downDyTable[0];
		throwFrames = Game.throwFramesTable[0];
		throwDx = Game.downDxTable[0];
		throwDy = Game.downDyTable[0];
	}
	
	/**
	 * Drops all queued and pending-replay events in both slot sets; reset calls it before
	 * resetState.
	 */
	public final synchronized void clearBuffer()
	{
		buffering = false;
		int i = 0;
		for(; i < bufKeys.length; i++)
		{
			bufKeys[i] = 0;
		}
		i = 0;
		for(; i < replayKeys.length; i++)
		{
			replayKeys[i] = 0;
		}
		i = 0;
		for(; i < bufArgs.length; i++)
		{
			bufArgs[i] = 0;
		}
		i = 0;
		for(; i < replayArgs.length; i++)
		{
			replayArgs[i] = 0;
		}
	}
	
	// Queues an input event into the first free slot; it is replayed on the next update
	public final synchronized void bufferInput(int buttonCode, int arg)
	{
		// The flag is set before the search, so update still flushes when all three slots were
		// full and this event was dropped.
		buffering = true;
		int i = 0;
		for(; i < bufKeys.length; i++)
		{
			if(bufKeys[i] == 0)
			{
				bufKeys[i] = buttonCode;
				bufArgs[i] = arg;
				break;
			}
		}
	}
	
	/**
	 * Applies one key press as a state change. Keys 2 and 4 set facing 1 and 3 and walk, run or
	 * turn; 3 jumps or stands up; 5 and 6 start moves through findAction; 12 and 13 spend stocks.
	 * Speeds are fixed point: 327680 is 5 px per tick, 524288 is 8, 786432 is 12 and 196608 is 3.
	 */
	public final void handleKey(int key)
	{
		int i;
		switch(key)
		{
		case 2:
			// When canStand reports true for direction 1, the press is consumed and every replay
			// slot is cleared, so later events in the same replay pass are skipped.
			if(stage.canStand(posX, posY, width, height, 1))
			{
				i = 0;
				for(; i < replayKeys.length; i++)
				{
					replayKeys[i] = 0;
					replayArgs[i] = 0;
				}
				break;
			}
			switch(state)
			{
			case 0:
			case 11:
			case 12:
				setState(1);
				facing = 1;
				speedX = 327680;
				break;
			// Pressing the other direction while running stops into state 11, which falls back to
			// 0 after 3 ticks.
			case 2:
				if(facing == 3)
				{
					setState(11);
					speedX = 0;
					speedY = 0;
				}
				break;
			// A same-direction press within the 3 ticks state 3 lasts becomes a run at 8 px with
			// an effect at the right edge; an opposite press walks the other way.
			case 3:
				if(facing == 1)
				{
					setState(2);
					facing = 1;
					speedX = 524288;
					stage.spawnEffect(0, 1, null, 1, posX + width >> 16, posY >> 16);
				} else if(facing == 3)
				{
					setState(1);
					facing = 1;
					speedX = 327680;
				}
				break;
			case 4:
				setState(5);
				facing = 1;
				speedX = 524288;
				break;
			case 5:
				facing = 1;
				break;
			case 6:
				facing = 1;
				break;
			// From the 16 px tall state 7 this moves in state 8 at 3 px per tick.
			case 7:
				setState(8);
				facing = 1;
				speedX = 196608;
				break;
			}
			break;
		case 3:
			if(stage.canStand(posX, posY, width, height, 0))
			{
				i = 0;
				for(; i < replayKeys.length; i++)
				{
					replayKeys[i] = 0;
					replayArgs[i] = 0;
				}
				break;
			}
			switch(state)
			{
			case 0:
			case 11:
				setState(4);
				falling = false;
				// Jump impulse of -20 px per tick; with 4 px of gravity per tick the rise lasts 5
				// ticks and covers 20+16+12+8+4 = 60 px if unobstructed.
				speedY = -1310720;
				jumpCount++;
				break;
			case 1:
			case 3:
				setState(5);
				falling = false;
				speedY = -1310720;
				speedX = 524288;
				jumpCount++;
				break;
			case 2:
				setState(6);
				falling = false;
				speedY = -1310720;
				speedX = 786432;
				jumpCount++;
				break;
			// An air jump resets vertical speed and cancels any drop-through, and is allowed only
			// while jumpCount is below 2.
			case 4:
				if(jumpCount < 2)
				{
					speedY = -1310720;
					droppingThrough = -1;
					jumpCount++;
				}
				break;
			case 5:
				if(jumpCount < 2)
				{
					speedY = -1310720;
					droppingThrough = -1;
					jumpCount++;
				}
				break;
			case 6:
				if(jumpCount < 2)
				{
					speedY = -1310720;
					droppingThrough = -1;
					jumpCount++;
				}
				break;
			case 7:
				// Stands up from 16 px height only when sweep reports room for the full 30 px: it
				// asks one unit more than the 14 px gap and needs more than 14 px back.
				if(1966080 - height < stage.sweep(posX, posY, width, height, 1966081 - height, playerIndex, this))
				{
					setState(0);
					height = 1966080;
				}
				break;
			}
			break;
		case 4:
			if(stage.canStand(posX, posY, width, height, 2))
			{
				i = 0;
				for(; i < replayKeys.length; i++)
				{
					replayKeys[i] = 0;
					replayArgs[i] = 0;
				}
				break;
			}
			switch(state)
			{
			case 0:
			case 11:
			case 12:
				setState(1);
				facing = 3;
				speedX = 327680;
				break;
			case 2:
				if(facing == 1)
				{
					setState(11);
					speedX = 0;
					speedY = 0;
				}
				break;
			case 3:
				if(facing == 3)
				{
					setState(2);
					facing = 3;
					speedX = 524288;
					stage.spawnEffect(0, 1, null, 3, posX >> 16, posY >> 16);
				} else if(facing == 1)
				{
					setState(1);
					facing = 3;
					speedX = 327680;
				}
				break;
			case 4:
				setState(5);
				facing = 3;
				speedX = 524288;
				break;
			case 5:
				facing = 3;
				break;
			case 6:
				facing = 3;
				break;
			case 7:
				setState(8);
				facing = 3;
				speedX = 196608;
				break;
			}
			break;
		// Key 5 searches with button 5; airborne states look up moves as if from state 4 or 5, and
		// any other state uses its own number.
		case 5:
			switch(state)
			{
			case 0:
			case 3:
			case 11:
				setState(7);
				// Height drops to 16 px; the box spans posY-height to posY, so it shrinks from the
				// top and the feet stay put.
				height = 1048576;
				break;
			case 4:
				if(findAction(4, -1, false, 5, false))
				{
					// Installs the found move: state 9 plays it from step 0 and prevState records
					// where it began.
					curAction = nextAction;
					actionId = curAction.id;
					actionStep = 0;
					nextAction = null;
					prevState = state;
					frameOffset = 0;
					setState(9);
				}
				break;
			case 5:
			case 6:
				if(findAction(5, -1, false, 5, false))
				{
					curAction = nextAction;
					actionId = curAction.id;
					actionStep = 0;
					nextAction = null;
					prevState = state;
					frameOffset = 0;
					setState(9);
				}
				break;
			case 7:
				// When the downward sweep has room, moves 1 unit down and restores full height; a
				// known platform index then becomes droppingThrough.
				if(stage.sweepChecked(posX, posY, width, height, 1, playerIndex, false, this) != 0)
				{
					posY++;
					height = 1966080;
					if(standingOn != -1)
					{
						droppingThrough = standingOn;
						break;
					}
				}
				break;
			default:
				if(findAction(state, -1, false, 5, false))
				{
					curAction = nextAction;
					actionId = curAction.id;
					actionStep = 0;
					nextAction = null;
					prevState = state;
					frameOffset = 0;
					setState(9);
				}
				break;
			}
			break;
		case 6:
			switch(state)
			{
			case 0:
			case 3:
			case 11:
			case 12:
				int tile;
				// probeTile checks the player's box; any tile id other than -1 is picked up
				// instead of starting a move.
				if((tile = stage.probeTile(posX, posY, posX + width, posY - height)) != -1)
				{
					switch(tile)
					{
					// Stocks cap at 3, so a fourth type-1 pickup leaves comboA at 3.
					case 1:
						comboA++;
						if(comboA > 3)
						{
							comboA = 3;
						}
						break;
					case 2:
						comboB++;
						if(comboB > 3)
						{
							comboB = 3;
						}
						break;
					case 3:
						form = 0;
						break;
					case 4:
						form = 1;
						break;
					case 5:
						form = 2;
						break;
					}
					// State 18 shows specialFrames[0] and returns to 0 after 2 ticks.
					setState(18);
				} else if(findAction(0, -1, false, 6, false))
				{
					curAction = nextAction;
					actionId = curAction.id;
					actionStep = 0;
					nextAction = null;
					prevState = state;
					frameOffset = 0;
					setState(9);
				}
				break;
			case 4:
				if(findAction(4, -1, false, 6, false))
				{
					curAction = nextAction;
					actionId = curAction.id;
					actionStep = 0;
					nextAction = null;
					prevState = state;
					frameOffset = 0;
					setState(9);
				}
				break;
			case 5:
			case 6:
				if(findAction(5, -1, false, 6, false))
				{
					curAction = nextAction;
					actionId = curAction.id;
					actionStep = 0;
					nextAction = null;
					prevState = state;
					frameOffset = 0;
					setState(9);
				}
				break;
			case 9:
				// Only queues the follow-up action; it starts when the current one ends
				if(findAction(9, actionId, stepDone, 6, false))
				{
				}
				break;
			default:
				if(findAction(state, -1, false, 6, false))
				{
					curAction = nextAction;
					actionId = curAction.id;
					actionStep = 0;
					nextAction = null;
					prevState = state;
					frameOffset = 0;
					setState(9);
				}
				break;
			}
			break;
		case 12:
			// Spends one stock for 35 health, capped at 70, so 50 health becomes 70, not 85; not
			// allowed in states 13 and 14.
			if(state != 13 && state != 14 && comboA > 0)
			{
				comboA--;
				health += 35;
				if(health > 70)
				{
					health = 70;
				}
			}
			break;
		case 13:
			// Refills energy to 70 and turns on powered mode, which changes the attack value and
			// drains energy per action.
			if(state != 13 && state != 14 && comboB > 0)
			{
				comboB--;
				energy = 70;
				powered = true;
			}
			break;
		}
	}

	/**
	 * Applies one key release. Releasing the walking direction in state 1 enters state 3, which
	 * opens the 3-tick run window; in state 8 it returns to 7. Key 6 ends a charge.
	 */
	public final void handleKeyRelease(int key)
	{
		switch(key)
		{
		case 2:
			switch(state)
			{
			case 1:
				if(facing == 1)
				{
					setState(3);
					speedX = 0;
					speedY = 0;
				}
				break;
			case 8:
				if(facing == 1)
				{
					setState(7);
					speedX = 0;
					speedY = 0;
				}
				break;
			}
			break;
		case 3:
			break;
		case 4:
			switch(state)
			{
			case 1:
				if(facing == 3)
				{
					setState(3);
					speedX = 0;
					speedY = 0;
				}
				break;
			case 8:
				if(facing == 3)
				{
					setState(7);
					speedX = 0;
					speedY = 0;
				}
				break;
			}
			break;
		case 5:
			break;
		case 6:
			if(state == 10)
			{
				// A charge held fewer than 17 ticks, or one with no matching charged move (last
				// argument true), is cancelled to state 0.
				if(frameTimer < 17 || !findAction(state, -1, false, 6, true))
				{
					setState(0);
				} else
				{
					curAction = nextAction;
					actionId = curAction.id;
					actionStep = 0;
					nextAction = null;
					// The charge amount shifts the drawing frame and, when powered up, is
					// also taken from energy. Powered-up mode ends when energy reaches 0 or below.
					frameOffset = Game.pool;
					setState(9);
					if(powered)
					{
						attacking = true;
						energy -= Game.pool;
						if(energy <= 0)
						{
							powered = false;
						}
					}
				}
				// The shared pool is cleared on every key-6 release in state 10, whether the
				// charge was used or not.
				Game.pool = 0;
			}
			break;
		}
	}

	/**
	 * Moves the three buffered events into the replay slots and empties the buffer under the same
	 * lock as bufferInput, so no event is copied half-written.
	 */
	public final synchronized void flushBuffer()
	{
		int i = 0;
		for(; i < bufKeys.length; i++)
		{
			replayKeys[i] = bufKeys[i];
			replayArgs[i] = bufArgs[i];
		}
		i = 0;
		for(; i < bufKeys.length; i++)
		{
			bufKeys[i] = 0;
			bufArgs[i] = 0;
		}
		buffering = false;
	}

	/**
	 * Runs each replay slot in order, then clears them all; a handler that clears the replay slots
	 * mid-loop makes the remaining slots read as 0 and be skipped.
	 */
	public final void replayBuffer()
	{
		int i = 0;
		for(; i < replayKeys.length; i++)
		{
			if(replayKeys[i] == 1)
			{
				handleKey(replayArgs[i]);
			} else if(replayKeys[i] == 2)
			{
				handleKeyRelease(replayArgs[i]);
			}
		}
		i = 0;
		for(; i < replayKeys.length; i++)
		{
			replayKeys[i] = 0;
			replayArgs[i] = 0;
		}
	}

	/**
	 * One tick: replay input, apply the battle and fall-out checks, start falls, run the state's
	 * physics or script, advance frameTimer, then move the camera. The state switch sees any state
	 * set by replayed input in the same tick.
	 */
	public final void update()
	{
		if(buffering)
		{
			flushBuffer();
		}
		replayBuffer();
		if(Game.inBattle)
		{
			// Once cooldown has run out in battle, a player whose 1-unit downward sweep returns 0
			// is put in state 0 directly, without resetting frameTimer.
			if(cooldown <= 0 && stage.sweepChecked(posX, posY, width, height, 1, playerIndex, true, this) == 0)
			{
				state = 0;
			}
			cooldown--;
		}
		// Below 298 px on any stage, or 228 px on stage types 1, 3 and 4, the player enters state
		// 14, which is not drawn and ignores hits.
		if(posY >= 19529728 || posY >= 14942208 && (Game.stageType == 4 || Game.stageType == 1 || Game.stageType == 3))
		{
			state = 14;
			if(Game.stageType == 4 || Game.stageType == 1 || Game.stageType == 3)
			{
				stage.spawnEffect(0, 3, null, 3, posX >> 16, 228);
			}
		}
		// Grounded states whose 1-unit downward sweep returns nonzero have lost their footing:
		// height returns to 30 px and the player falls, state 1 with 8 px and state 2 with 12 px
		// horizontal speed, others with none.
		if((state == 0 || state == 3 || state == 11 || state == 1 || state == 10 || state == 2 || state == 7 || state == 8) && stage.sweepChecked(posX, posY, width, height, 1, playerIndex, true, this) != 0)
		{
			height = 1966080;
			if(state == 1)
			{
				setState(5);
				falling = false;
				speedX = 524288;
				speedY = 0;
			} else if(state == 2)
			{
				setState(6);
				falling = false;
				speedX = 786432;
				speedY = 0;
			} else
			{
				setState(4);
				falling = false;
				speedX = 0;
				speedY = 0;
			}
		}
		// Counts down the 20 ticks set by receiveHit; paint skips drawing on odd values.
		if(invulnTimer > 0)
		{
			invulnTimer--;
		}
		switch(state)
		{
		case 0:
			speedX = 0;
			speedY = 0;
			// In demo mode, unless levelId() is 19, idle switches straight to charging state 10.
			if(Game.demoMode && stage.levelId() != 19)
			{
				setState(10);
			}
			break;
		case 1:
		case 8:
			// sweepSpeed returns how far the move can go; facing 1 subtracts it from posX and
			// facing 3 adds it.
			if(facing == 1)
			{
				moveDelta = stage.sweepSpeed(posX, posY, width, height, 1, speedX, playerIndex, this);
				posX -= moveDelta;
			} else if(facing == 3)
			{
				moveDelta = stage.sweepSpeed(posX, posY, width, height, 3, speedX, playerIndex, this);
				posX += moveDelta;
			}
			break;
		case 2:
			if(facing == 1)
			{
				moveDelta = stage.sweepSpeed(posX, posY, width, height, 1, speedX, playerIndex, this);
				posX -= moveDelta;
			} else if(facing == 3)
			{
				moveDelta = stage.sweepSpeed(posX, posY, width, height, 3, speedX, playerIndex, this);
				posX += moveDelta;
			}
			break;
		case 3:
			if(frameTimer >= 3)
			{
				setState(0);
			}
			break;
		case 4:
			// Rising: sweep takes a positive upward distance, so its result is negated. If less
			// came back than asked, such as -12 px against -20 px, a ceiling was hit and speedY is
			// zeroed.
			if(speedY < 0)
			{
				moveResult = -stage.sweep(posX, posY, width, height, -speedY, playerIndex, this);
				if(moveResult > speedY)
				{
					speedY = 0;
				}
			} else
			{
				moveResult = stage.sweepChecked(posX, posY, width, height, speedY, playerIndex, true, this);
				// A zero downward move with nonzero speed means the player has landed. Landing
				// resets the double-jump counter and the platform it drops through.
				if(moveResult == 0 && speedY != 0)
				{
					setState(12);
					falling = true;
					stage.spawnEffect(0, 2, null, 3, posX >> 16, posY >> 16);
					stage.spawnEffect(0, 2, null, 1, posX + width >> 16, posY >> 16);
					speedY = 0;
					speedX = 0;
					jumpCount = 0;
					droppingThrough = -1;
					break;
				}
			}
			posY += moveResult;
			// Gravity adds 4 px per tick up to a 30 px terminal speed.
			speedY += 262144;
			if(speedY > 1966080)
			{
				speedY = 1966080;
			}
			break;
		case 5:
			if(speedY < 0)
			{
				moveResult = -stage.sweep(posX, posY, width, height, -speedY, playerIndex, this);
				if(moveResult > speedY)
				{
					speedY = 0;
				}
			} else
			{
				moveResult = stage.sweepChecked(posX, posY, width, height, speedY, playerIndex, true, this);
				if(moveResult == 0 && speedY != 0)
				{
					setState(12);
					falling = true;
					stage.spawnEffect(0, 2, null, 3, posX >> 16, posY >> 16);
					stage.spawnEffect(0, 2, null, 1, posX + width >> 16, posY >> 16);
					speedY = 0;
					speedX = 0;
					jumpCount = 0;
					droppingThrough = -1;
					break;
				}
			}
			posY += moveResult;
			speedY += 262144;
			if(speedY > 1966080)
			{
				speedY = 1966080;
			}
			// A blocked horizontal move turns a moving jump into a plain state-4 fall with no
			// horizontal speed.
			if(facing == 1)
			{
				moveDelta = stage.sweepSpeed(posX, posY, width, height, 1, speedX, playerIndex, this);
				posX -= moveDelta;
				if(moveDelta == 0 && state != 0)
				{
					setState(4);
					speedX = 0;
				}
			} else if(facing == 3)
			{
				moveDelta = stage.sweepSpeed(posX, posY, width, height, 3, speedX, playerIndex, this);
				posX += moveDelta;
				if(moveDelta == 0 && state != 0)
				{
					setState(4);
					speedX = 0;
				}
			}
			break;
		case 6:
			if(speedY < 0)
			{
				moveResult = -stage.sweep(posX, posY, width, height, -speedY, playerIndex, this);
				if(moveResult > speedY)
				{
					speedY = 0;
				}
			} else
			{
				moveResult = stage.sweepChecked(posX, posY, width, height, speedY, playerIndex, true, this);
				if(moveResult == 0 && speedY != 0)
				{
					setState(12);
					falling = true;
					stage.spawnEffect(0, 2, null, 3, posX >> 16, posY >> 16);
					stage.spawnEffect(0, 2, null, 1, posX + width >> 16, posY >> 16);
					speedY = 0;
					speedX = 0;
					jumpCount = 0;
					droppingThrough = -1;
					break;
				}
			}
			posY += moveResult;
			speedY += 262144;
			if(speedY > 1966080)
			{
				speedY = 1966080;
			}
			if(facing == 1)
			{
				moveDelta = stage.sweepSpeed(posX, posY, width, height, 1, speedX, playerIndex, this);
				posX -= moveDelta;
				if(moveDelta == 0 && state != 0)
				{
					setState(4);
					speedX = 0;
				}
			} else if(facing == 3)
			{
				moveDelta = stage.sweepSpeed(posX, posY, width, height, 3, speedX, playerIndex, this);
				posX += moveDelta;
				if(moveDelta == 0 && state != 0)
				{
					setState(4);
					speedX = 0;
				}
			}
			break;
		// State 9 plays curAction: pick the active hit window, run vertical physics unless falling
		// is set, move and place the attack box, fire step-start side effects, then advance the
		// step counters.
		case 9:
			Level action = curAction;
			int i;
			// Later windows covering the same step override earlier ones; clearEffects runs only
			// when the window index changes.
			for(i = 0; i < action.hitWindowCount; i++)
			{
				if(actionStep >= action.hitWindows[i][0] && actionStep <= action.hitWindows[i][1])
				{
					if(hitIndex != i)
					{
						stage.clearEffects();
					}
					hitIndex = i;
				}
			}
			if(!falling)
			{
				if(speedY < 0)
				{
					moveResult = -stage.sweep(posX, posY, width, height, -speedY, playerIndex, this);
					if(moveResult > speedY)
					{
						speedY = 0;
					}
				} else
				{
					moveResult = stage.sweepChecked(posX, posY, width, height, speedY, playerIndex, true, this);
					// Landing mid-action ends the action at once in state 12 and zeroes every step
					// counter.
					if(moveResult == 0 && speedY != 0)
					{
						falling = true;
						setState(12);
						speedY = 0;
						speedX = 0;
						jumpCount = 0;
						droppingThrough = -1;
						subStep = 0;
						actionStep = 0;
						hitIndex = -1;
						stepDone = false;
						break;
					}
				}
				posY += moveResult;
				speedY += 262144;
				if(speedY > 1966080)
				{
					speedY = 1966080;
				}
			} else if(falling && stage.sweepChecked(posX, posY, width, height, 1, playerIndex, true, this) != 0)
			{
				// With falling set, vertical physics stay off until the 1-unit downward sweep
				// finds space; clearing it here turns them back on next tick.
				falling = false;
			}
			if(facing == 3)
			{
				if(speedX != 0)
				{
					moveDelta = stage.sweepSpeed(posX, posY, width, height, 3, speedX, playerIndex, this);
					posX += moveDelta;
				}
				// Attack box from steps[step][1..4] as x offset, y offset, width and height,
				// rising from posY. The second value is palette when powered and palette doubled
				// otherwise, plus frameOffset: palette 3 with offset 5 gives 8 powered or 11 not.
				stage.addAttack(action.hitWindows[hitIndex][2], (palette << (powered ? 0 : 1)) + frameOffset, 3, posX + action.steps[actionStep][1], posY - action.steps[actionStep][2], posX + action.steps[actionStep][1] + action.steps[actionStep][3], posY - action.steps[actionStep][2] - action.steps[actionStep][4], playerIndex,
						this, form);
			} else
			{
				if(speedX != 0)
				{
					moveDelta = stage.sweepSpeed(posX, posY, width, height, 1, speedX, playerIndex, this);
					posX -= moveDelta;
				}
				// Facing 1 mirrors the box about the player width: offset 4 and width 10 give
				// posX+width-14 to posX+width-4 here, against posX+4 to posX+14 for facing 3.
				stage.addAttack(action.hitWindows[hitIndex][2], (palette << (powered ? 0 : 1)) + frameOffset, 1, posX + width - action.steps[actionStep][1] - action.steps[actionStep][3], posY - action.steps[actionStep][2], posX + width - action.steps[actionStep][1], posY - action.steps[actionStep][2] - action.steps[actionStep][4], playerIndex, this,
						form);
			}
			// Per-step side effects run only on the first sub-tick of a step. Otherwise a step
			// lasting steps[step][0] ticks would fire its bullets, effects and sounds that many
			// times.
			if(subStep == 0)
			{
				if(actionStep == 0)
				{
					// A value of -65536 leaves that speed unchanged; any other value is applied
					// when the first step starts.
					if(action.speedX != -65536)
					{
						speedX = action.speedX;
					}
					if(action.speedY != -65536)
					{
						speedY = action.speedY;
					}
					if(powered)
					{
						energy -= 5;
						if(energy <= 0)
						{
							powered = false;
						}
					}
					stage.playSound(0, 1);
				}
				i = 0;
				for(; i < action.bullets.length; i++)
				{
					// A bullet row fires at the step in column 3 unless its kind is -1; facing 1
					// measures the x offset back from the right edge.
					if(action.bullets[i][0] != -1 && action.bullets[i][3] == actionStep)
					{
						if(facing == 3)
						{
							Game.levels[playerIndex].addBullet(new Bullet(stage, -1, playerIndex, action.bullets[i][0], posX + action.bullets[i][1], posY + action.bullets[i][2], facing));
						} else if(facing == 1)
						{
							Game.levels[playerIndex].addBullet(new Bullet(stage, -1, playerIndex, action.bullets[i][0], posX + width - action.bullets[i][1], posY + action.bullets[i][2], facing));
						}
					}
				}
				i = 0;
				for(; i < action.effects.length; i++)
				{
					// An effect row fires when its id is above 0, its step matches and column 4 is
					// -1 or the current form; for facing 1 its x is mirrored within the player's
					// pixel width.
					if(action.effects[i][0] > 0 && action.effects[i][3] == actionStep && (action.effects[i][4] == -1 || action.effects[i][4] == form))
					{
						if(facing == 3)
						{
							stage.spawnEffect(1, action.effects[i][0], this, 3, action.effects[i][1], action.effects[i][2]);
						} else if(facing == 1)
						{
							stage.spawnEffect(1, action.effects[i][0], this, 1, (width >> 16) - action.effects[i][1], action.effects[i][2]);
						}
					}
				}
				if(action.shakeStep == actionStep)
				{
					stage.shakeScreen();
				}
				// Game.frozen stays set until an action ends, a hit lands on this player or
				// another code path clears it.
				if(action.freezeStep == actionStep)
				{
					Game.frozen = true;
				}
			}
			subStep++;
			// steps[step][0] is the step length in ticks. For example a length of 3 gives
			// sub-ticks 0, 1, 2 and then moves on to the next step.
			if(subStep >= action.steps[actionStep][0])
			{
				subStep = 0;
				actionStep++;
				// Past the last step: a queued nextAction starts at once, keeping prevState and
				// frameOffset; otherwise the player leaves state 9.
				if(actionStep >= action.stepCount)
				{
					stage.clearEffects();
					if(nextAction != null)
					{
						curAction = nextAction;
						actionId = curAction.id;
						actionStep = 0;
						nextAction = null;
						stepDone = false;
						setState(9);
						break;
					}
					Game.frozen = false;
					attacking = false;
					actionStep = 0;
					hitIndex = -1;
					stepDone = false;
					// Airborne at the end picks a fall state from speedX: 0 gives 4, exactly 8 px
					// gives 5, anything else gives 6 at 12 px.
					if(stage.sweepChecked(posX, posY, width, height, 1, playerIndex, true, this) != 0)
					{
						falling = false;
						if(speedX == 0)
						{
							setState(4);
							break;
						}
						if(speedX == 524288)
						{
							setState(5);
							break;
						}
						setState(6);
						speedX = 786432;
						break;
					}
					// On the ground the action ends in 7 if it began from 7, otherwise in idle.
					falling = true;
					speedY = 0;
					speedX = 0;
					jumpCount = 0;
					droppingThrough = -1;
					if(prevState == 7)
					{
						setState(7);
						break;
					}
					setState(0);
				}
			}
			break;
		// Charging: Game.pool is one static counter shared by all players, growing 1 per tick up
		// to 70 and, while powered, never above energy, so 40 energy caps it at 40.
		case 10:
			speedX = 0;
			speedY = 0;
			Game.pool++;
			if(Game.pool > 70)
			{
				Game.pool = 70;
			}
			if(powered && Game.pool > energy)
			{
				Game.pool = energy;
			}
			break;
		case 11:
			if(frameTimer >= 3)
			{
				setState(0);
			}
			break;
		case 12:
			if(frameTimer >= 1)
			{
				setState(0);
			}
			break;
		case 13:
			// Knocked-down fall: once moving, speed grows by 4 px per tick with no cap; at rest it
			// restarts with speedY 1 if the floor is gone. After 10 ticks the player enters state
			// 14.
			if(speedY != 0)
			{
				speedY += 262144;
				posY += stage.sweepChecked(posX, posY, width, height, speedY, playerIndex, true, this);
			} else if(speedY == 0 && stage.sweepChecked(posX, posY, width, height, 1, playerIndex, true, this) != 0)
			{
				speedY = 1;
			}
			if(frameTimer >= 10)
			{
				speedX = 0;
				speedY = 0;
				setState(14);
			}
			break;
		case 15:
		case 17:
			// Hit stun: when stunTimer expires a player with no health goes down in state 13;
			// otherwise facing flips back, 4 - facing mapping 1 to 3 and 3 to 1, because
			// receiveHit set it to the attacker's facing. Knockback physics still run in that
			// tick.
			stunTimer--;
			if(stunTimer <= 0)
			{
				if(health <= 0)
				{
					invulnTimer = 0;
					setState(13);
					break;
				}
				facing = 4 - facing;
				setState(0);
			}
			if(speedY < 0)
			{
				moveResult = -stage.sweep(posX, posY, width, height, -speedY, playerIndex, this);
				if(moveResult > speedY)
				{
					speedY = 0;
				}
			} else
			{
				moveResult = stage.sweepChecked(posX, posY, width, height, speedY, playerIndex, true, this);
				if(moveResult == 0 && speedY != 0)
				{
					// Landing during stun keeps the stun state unless stunTimer has already run
					// out.
					if(stunTimer <= 0)
					{
						setState(0);
					}
					falling = true;
					speedY = 0;
					speedX = 0;
					jumpCount = 0;
					droppingThrough = -1;
					break;
				}
			}
			posY += moveResult;
			speedY += 262144;
			if(speedY > 1966080)
			{
				speedY = 1966080;
			}
			if(facing == 1)
			{
				moveDelta = stage.sweepSpeed(posX, posY, width, height, 1, speedX, playerIndex, this);
				posX -= moveDelta;
				if(moveDelta == 0 && state != 0)
				{
					speedX = 0;
				}
			} else if(facing == 3)
			{
				moveDelta = stage.sweepSpeed(posX, posY, width, height, 3, speedX, playerIndex, this);
				posX += moveDelta;
				if(moveDelta == 0 && state != 0)
				{
					speedX = 0;
				}
			}
			break;
		case 18:
			if(frameTimer >= 2)
			{
				setState(0);
			}
			break;
		}
		// frameTimer wraps to 100 instead of overflowing, which keeps it above thresholds such as
		// 17 and 10.
		if(frameTimer < 99999999)
		{
			frameTimer++;
		} else
		{
			frameTimer = 100;
		}
		// The camera follows only outside battle and outside menus.
		if(!Game.inBattle && !Game.menuOpen)
		{
			updateCamera(false);
		}
	}

	// Finds the first move matching the given conditions and stores it in nextAction
	public final boolean findAction(int fromState, int afterAction, boolean hitLanded, int button, boolean charged)
	{
		// Scans row 0 of moveSets in order; a match is only stored, and the caller decides whether
		// to install it in state 9 or leave it queued.
		int i = 0;
		for(; i < Game.moveSets[0].length; i++)
		{
			Level move;
			// A move matches only if every field agrees: same state, same afterAction (-1 for a
			// fresh move), a landed hit if needsHit, same button, same charged flag, gravity 0, a
			// level of -1 or the current form, and a powered filter of -1, 0 when not powered, or
			// 1 when powered. The first match in table order wins, so table order decides between
			// overlapping entries.
			if((move = Game.moveSets[0][i]) != null && move.fromState == fromState && move.afterAction == afterAction && (!move.needsHit || hitLanded) && move.charged == charged && move.button == button && move.gravity == 0 && (move.level == -1 || move.level == form) && (move.powered == -1 || move.powered == 0 && !powered || move.powered == 1 && powered))
			{
				nextAction = move;
				return true;
			}
		}
		return false;
	}

	/**
	 * Applies a hit unless invulnerable or in states 13 or 14. Damage is attackPower plus
	 * damageMod, floored at 0, so power 10 with mod -15 deals 0. Afterwards the player is
	 * invulnerable for 20 ticks.
	 */
	public final void receiveHit(int hitId, int damageMod, int attackerFacing, int attackerY)
	{
		if(invulnTimer > 0 || state == 13 || state == 14)
		{
			return;
		}
		int reduction = Game.attackPower[hitId];
		reduction += damageMod;
		health -= reduction > 0 ? reduction : 0;
		invulnTimer = 20;
		// While charging in state 10 a surviving player takes the damage but keeps charging, with
		// no stun or knockback.
		if(state == 10 && health > 0)
		{
			return;
		}
		Game.frozen = false;
		attacking = false;
		// -65536 means no push on that axis; a vertical push gives knockback state 15, no vertical
		// push gives state 17.
		if(Game.attackPushX[hitId] != -65536)
		{
			speedX = Game.attackPushX[hitId];
		}
		if(Game.attackPushY[hitId] != -65536)
		{
			speedY = Game.attackPushY[hitId];
			setState(15);
		} else
		{
			setState(17);
		}
		facing = attackerFacing;
		stunTimer = Game.attackStunTime[hitId];
		// posY is the bottom of the box, so posY - height/2 is mid height; an attacker at or above
		// it sets dirFlag 0 and the spark sits half the height up, otherwise at the feet, in both
		// cases at half width.
		dirFlag = attackerY <= posY - (height >> 1) ? 0 : 1;
		// The spark points opposite to the attacker's facing.
		if(facing == 1)
		{
			stage.spawnEffect(1, 0, this, 3, width >> 17, dirFlag == 0 ? -height >> 17 : 0);
		} else if(facing == 3)
		{
			stage.spawnEffect(1, 0, this, 1, width >> 17, dirFlag == 0 ? -height >> 17 : 0);
		}
		stage.playSound(2, 1);
	}

	/**
	 * Transitions made here restart frameTimer, which timed exits and animations count from;
	 * direct writes to state skip that reset.
	 */
	public final void setState(int newState)
	{
		state = newState;
		frameTimer = 0;
	}

	/**
	 * Moves this player's view toward a target that keeps 60 px between the player and the view
	 * edge behind it, in a 240 px wide view; snap jumps straight there. The result is clamped to
	 * the level and sent to setCamera only when it changed.
	 */
	public final void updateCamera(boolean snap)
	{
		int viewX = Game.levels[playerIndex].viewX;
		int viewY = Game.levels[playerIndex].viewY;
		int targetX = viewX;
		if(!snap)
		{
			if(facing == 3)
			{
				// Scrolls by 4 px plus the player's pixel speed once the player is more than 60 px
				// from the left edge, but never past posX-60; viewX 100, player at 200 and speed 5
				// give 109.
				if((posX >> 16) - viewX > 60)
				{
					targetX = viewX + 4 + (speedX >> 16);
				}
				if(targetX > (posX >> 16) - 60)
				{
					targetX = (posX >> 16) - 60;
				}
			} else if(facing == 1)
			{
				// Mirror of the case above, measured from the player's right edge to the right
				// side of the view.
				if(viewX + 240 - (posX >> 16) - (width >> 16) > 60)
				{
					targetX = viewX - 4 - (speedX >> 16);
				}
				if(targetX < (posX >> 16) + (width >> 16) + 60 - 240)
				{
					targetX = (posX >> 16) + (width >> 16) + 60 - 240;
				}
			}
		} else if(facing == 3)
		{
			targetX = (posX >> 16) - 60;
		} else if(facing == 1)
		{
			targetX = (posX >> 16) + (width >> 16) + 60 - 240;
		}
		if(targetX < 0)
		{
			targetX = 0;
		}
		if(targetX > Game.levels[playerIndex].width - 240)
		{
			targetX = Game.levels[playerIndex].width - 240;
		}
		int targetY;
		// Vertical framing keeps the player 160 px below the view top, or 80 px in states 7 and 8
		// and in actions begun from them.
		if(state != 7 && state != 8 && (state != 9 || prevState != 8 && prevState != 7))
		{
			if((posY >> 16) - viewY < 160)
			{
				targetY = viewY - 4 + (speedY >> 16);
			} else
			{
				targetY = (posY >> 16) - 160;
			}
		} else if((posY >> 16) - viewY > 80)
		{
			targetY = viewY + 4 + (speedY >> 16);
		} else
		{
			targetY = (posY >> 16) - 80;
		}
		// targetY is clamped to 0 or less, and stage types 5 and 9 pin it at exactly 0.
		if(targetY > 0)
		{
			targetY = 0;
		} else if((Game.stageType == 5 || Game.stageType == 9) && targetY < 0)
		{
			targetY = 0;
		}
		if(targetX != viewX || targetY != viewY)
		{
			stage.setCamera(playerIndex, targetX, targetY);
		}
	}

	/**
	 * Restores starting health and a clean idle state; full also clears form and both stocks.
	 * Position, energy and powered are kept.
	 */
	public final void reset(boolean full)
	{
		health = Game.startHealth[0];
		clearBuffer();
		resetState();
		if(full)
		{
			form = 0;
			comboB = 0;
			comboA = 0;
		}
	}

	/**
	 * Returns to idle with speeds, action progress, jump count and drop-through cleared.
	 */
	public final void resetState()
	{
		setState(0);
		invulnTimer = 0;
		speedX = 0;
		speedY = 0;
		actionStep = 0;
		hitIndex = -1;
		stepDone = false;
		jumpCount = 0;
		droppingThrough = -1;
	}

	/**
	 * Draws the sprite for the current state. Facing 3 anchors at the left edge with value 36 and
	 * transform 0; facing 1 anchors at posX+width with 40 and transform 2 and subtracts each x
	 * offset.
	 */
	public final void paint(Graphics g, int camX, int camY)
	{
		// Blink while invulnerable
		if(invulnTimer > 0 && (invulnTimer & 1) > 0)
		{
			return;
		}
		if(facing == 3)
		{
			switch(state)
			{
			case 0:
			case 3:
			case 11:
				// Looping animations index by frameTimer modulo their length, so frameTimer 7 with
				// 4 idle frames draws frame 3.
				int frameIndex = frameTimer % idleFrames.length;
				stage.drawFrame(g, idleFrames[frameIndex], (posX >> 16) - camX + idleDx[frameIndex], (posY >> 16) - camY + idleDy[frameIndex], 36, 0);
				break;
			case 1:
				frameIndex = frameTimer % walkFrames.length;
				stage.drawFrame(g, walkFrames[frameIndex], (posX >> 16) - camX + walkDx[frameIndex], (posY >> 16) - camY + walkDy[frameIndex], 36, 0);
				break;
			case 2:
				frameIndex = frameTimer % attackFrames.length;
				stage.drawFrame(g, attackFrames[frameIndex], (posX >> 16) - camX + attackDx[frameIndex], (posY >> 16) - camY + attackDy[frameIndex], 36, 0);
				break;
			case 4:
				// Airborne frame by vertical speed: 0 while rising, 2 when falling faster than 4
				// px per tick, 1 in between.
				if(speedY < 0)
				{
					stage.drawFrame(g, jumpFrames[0], (posX >> 16) - camX + jumpDx[0], (posY >> 16) - camY + jumpDy[0], 36, 0);
				} else if(speedY > 262144)
				{
					stage.drawFrame(g, jumpFrames[2], (posX >> 16) - camX + jumpDx[2], (posY >> 16) - camY + jumpDy[2], 36, 0);
				} else
				{
					stage.drawFrame(g, jumpFrames[1], (posX >> 16) - camX + jumpDx[1], (posY >> 16) - camY + jumpDy[1], 36, 0);
				}
				break;
			case 5:
			case 6:
				if(speedY < 0)
				{
					stage.drawFrame(g, kickFrames[0], (posX >> 16) - camX + kickDx[0], (posY >> 16) - camY + kickDy[0], 36, 0);
				} else if(speedY > 262144)
				{
					stage.drawFrame(g, kickFrames[2], (posX >> 16) - camX + kickDx[2], (posY >> 16) - camY + kickDy[2], 36, 0);
				} else
				{
					stage.drawFrame(g, kickFrames[1], (posX >> 16) - camX + kickDx[1], (posY >> 16) - camY + kickDy[1], 36, 0);
				}
				break;
			case 7:
				stage.drawFrame(g, specialFrames[0], (posX >> 16) - camX + specialDx[0], (posY >> 16) - camY + specialDy[0], 36, 0);
				break;
			case 8:
				frameIndex = frameTimer % specialFrames.length;
				stage.drawFrame(g, specialFrames[frameIndex], (posX >> 16) - camX + specialDx[frameIndex], (posY >> 16) - camY + specialDy[frameIndex], 36, 0);
				break;
			case 9:
				Level action = curAction;
				// When not attacking, the step's own sprite is drawn from steps[step][9..11]; when
				// attacking, one row of a form script is drawn per tick, picked by frameTimer.
				if(!attacking)
				{
					stage.drawFrame(g, action.steps[actionStep][9], (posX >> 16) + action.steps[actionStep][10] - camX, (posY >> 16) + action.steps[actionStep][11] - camY, 36, 0);
					break;
				}
				int[][] frameData;
				switch(form)
				{
				case 1:
					frameData = GameData.battleScripts;
					break;
				case 2:
					frameData = GameData.comboScripts;
					break;
				default:
					frameData = GameData.bossScripts;
					break;
				}
				// Each entry holds four values: sprite, x offset, y offset, transform kind
				int i = 0;
				// Each row is a flat list of four-value entries, so i<<2 is an entry's start;
				// kinds other than 0, 1, 3, 4 and 5 draw nothing.
				for(; i << 2 < frameData[frameTimer].length; i++)
				{
					switch(frameData[frameTimer][(i << 2) + 3])
					{
					case 0:
						stage.drawFrame(g, frameData[frameTimer][(i << 2) + 0], (posX >> 16) + frameData[frameTimer][(i << 2) + 1] - camX, (posY >> 16) + frameData[frameTimer][(i << 2) + 2] - camY, 36, 0);
						break;
					case 1:
						stage.drawFrame(g, frameData[frameTimer][(i << 2) + 0], (posX >> 16) + frameData[frameTimer][(i << 2) + 1] - camX, (posY >> 16) + frameData[frameTimer][(i << 2) + 2] - camY, 36, 2);
						break;
					default:
						break;
					case 3:
						// A y of 1000 places the sprite at screen y 320 instead of relative to the
						// player.
						stage.drawFrame(g, frameData[frameTimer][(i << 2) + 0], (posX >> 16) + frameData[frameTimer][(i << 2) + 1] - camX, frameData[frameTimer][(i << 2) + 2] == 1000 ? 320 : (posY >> 16) + frameData[frameTimer][(i << 2) + 2] - camY, 36, 5);
						break;
					case 4:
						stage.drawFrame(g, frameData[frameTimer][(i << 2) + 0], (posX >> 16) + frameData[frameTimer][(i << 2) + 1] - camX, frameData[frameTimer][(i << 2) + 2] == 1000 ? 320 : (posY >> 16) + frameData[frameTimer][(i << 2) + 2] - camY, 36, 6);
						break;
					case 5:
						stage.drawFrame(g, frameData[frameTimer][(i << 2) + 0], (posX >> 16) + frameData[frameTimer][(i << 2) + 1] - camX, frameData[frameTimer][(i << 2) + 2] == 1000 ? 320 : (posY >> 16) + frameData[frameTimer][(i << 2) + 2] - camY, 36, 3);
					}
				}
				break;
			case 10:
				// Charging overlays a form-dependent sprite cycle on the base frame, offset a few
				// pixels from it.
				frameIndex = frameTimer % throwFrames.length;
				stage.drawFrame(g, throwFrames[frameIndex], (posX >> 16) - camX + throwDx[frameIndex], (posY >> 16) - camY + throwDy[frameIndex], 36, 0);
				switch(form)
				{
				case 1:
					stage.drawFrame(g, Game.sparkSprites[frameTimer % Game.sparkSprites.length], (posX >> 16) - camX + throwDx[frameIndex] + 5, (posY >> 16) - camY + throwDy[frameIndex] + 1, 36, 0);
					break;
				case 2:
					stage.drawFrame(g, Game.sparkSpritesB[frameTimer % Game.sparkSpritesB.length], (posX >> 16) - camX + throwDx[frameIndex] + 5, (posY >> 16) - camY + throwDy[frameIndex] + 2, 36, 0);
					break;
				default:
					stage.drawFrame(g, Game.dustSprites[frameTimer % Game.dustSprites.length], (posX >> 16) - camX + throwDx[frameIndex] - 8, (posY >> 16) - camY + throwDy[frameIndex] + 5, 36, 0);
				}
				break;
			case 12:
				stage.drawFrame(g, jumpFrames[3], (posX >> 16) - camX + jumpDx[3], (posY >> 16) - camY + jumpDy[3], 36, 0);
				break;
			case 13:
				// The down animation plays once and then holds its last frame.
				if(frameTimer < downFrames.length)
				{
					stage.drawFrame(g, downFrames[frameTimer], (posX >> 16) - camX + downDx[frameTimer], (posY >> 16) - camY + downDy[frameTimer], 36, 0);
				} else
				{
					stage.drawFrame(g, downFrames[downFrames.length - 1], (posX >> 16) - camX + downDx[downFrames.length - 1], (posY >> 16) - camY + downDy[downFrames.length - 1], 36, 0);
				}
				break;
			case 14:
				break;
			case 15:
				if(dirFlag == 0)
				{
					stage.drawFrame(g, hitFrames[0], (posX >> 16) - camX + hitDx[0], (posY >> 16) - camY + hitDy[0], 36, 0);
				} else
				{
					stage.drawFrame(g, guardFrames[0], (posX >> 16) - camX + guardDx[0], (posY >> 16) - camY + guardDy[0], 36, 0);
				}
				break;
			case 16:
				break;
			case 17:
				// Shows frame 0 for ticks 0 and 1, frame 1 for tick 2 and frame 2 from tick 3 on.
				if(frameTimer <= 1)
				{
					stage.drawFrame(g, downFrames[0], (posX >> 16) - camX + downDx[0], (posY >> 16) - camY + downDy[0], 36, 0);
				} else if(frameTimer <= 2)
				{
					stage.drawFrame(g, downFrames[1], (posX >> 16) - camX + downDx[1], (posY >> 16) - camY + downDy[1], 36, 0);
				} else
				{
					stage.drawFrame(g, downFrames[2], (posX >> 16) - camX + downDx[2], (posY >> 16) - camY + downDy[2], 36, 0);
				}
				break;
			case 18:
				stage.drawFrame(g, specialFrames[0], (posX >> 16) - camX + specialDx[0], (posY >> 16) - camY + specialDy[0], 36, 0);
				break;
			default:
				frameIndex = frameTimer % idleFrames.length;
				stage.drawFrame(g, idleFrames[frameIndex], (posX >> 16) - camX + idleDx[frameIndex], (posY >> 16) - camY + idleDy[frameIndex], 36, 0);
				break;
			}
		} else
		{
			// Mirrored branch: the same state choices as above, drawn from the right edge.
			switch(state)
			{
			case 0:
			case 3:
			case 11:
				int frameIndex = frameTimer % idleFrames.length;
				stage.drawFrame(g, idleFrames[frameIndex], (posX + width >> 16) - camX - idleDx[frameIndex], (posY >> 16) - camY + idleDy[frameIndex], 40, 2);
				break;
			case 1:
				frameIndex = frameTimer % walkFrames.length;
				stage.drawFrame(g, walkFrames[frameIndex], (posX + width >> 16) - camX - walkDx[frameIndex], (posY >> 16) - camY + walkDy[frameIndex], 40, 2);
				break;
			case 2:
				frameIndex = frameTimer % attackFrames.length;
				stage.drawFrame(g, attackFrames[frameIndex], (posX + width >> 16) - camX - attackDx[frameIndex], (posY >> 16) - camY + attackDy[frameIndex], 40, 2);
				break;
			case 4:
				if(speedY < 0)
				{
					stage.drawFrame(g, jumpFrames[0], (posX + width >> 16) - camX - jumpDx[0], (posY >> 16) - camY + jumpDy[0], 40, 2);
				} else if(speedY > 262144)
				{
					stage.drawFrame(g, jumpFrames[2], (posX + width >> 16) - camX - jumpDx[2], (posY >> 16) - camY + jumpDy[2], 40, 2);
				} else
				{
					stage.drawFrame(g, jumpFrames[1], (posX + width >> 16) - camX - jumpDx[1], (posY >> 16) - camY + jumpDy[1], 40, 2);
				}
				break;
			case 5:
			case 6:
				if(speedY < 0)
				{
					stage.drawFrame(g, kickFrames[0], (posX + width >> 16) - camX - kickDx[0], (posY >> 16) - camY + kickDy[0], 40, 2);
				} else if(speedY > 262144)
				{
					stage.drawFrame(g, kickFrames[2], (posX + width >> 16) - camX - kickDx[2], (posY >> 16) - camY + kickDy[2], 40, 2);
				} else
				{
					stage.drawFrame(g, kickFrames[1], (posX + width >> 16) - camX - kickDx[1], (posY >> 16) - camY + kickDy[1], 40, 2);
				}
				break;
			case 7:
				stage.drawFrame(g, specialFrames[0], (posX + width >> 16) - camX - specialDx[0], (posY >> 16) - camY + specialDy[0], 40, 2);
				break;
			case 8:
				frameIndex = frameTimer % specialFrames.length;
				stage.drawFrame(g, specialFrames[frameIndex], (posX + width >> 16) - camX - specialDx[frameIndex], (posY >> 16) - camY + specialDy[frameIndex], 40, 2);
				break;
			case 9:
				Level action = curAction;
				if(!attacking)
				{
					stage.drawFrame(g, action.steps[actionStep][9], (posX + width >> 16) - action.steps[actionStep][10] - camX, (posY >> 16) + action.steps[actionStep][11] - camY, 40, 2);
					break;
				}
				int[][] frameData;
				switch(form)
				{
				case 1:
					frameData = GameData.battleScripts;
					break;
				case 2:
					frameData = GameData.comboScripts;
					break;
				default:
					frameData = GameData.bossScripts;
					break;
				}
				int i = 0;
				for(; i << 2 < frameData[frameTimer].length; i++)
				{
					switch(frameData[frameTimer][(i << 2) + 3])
					{
					case 0:
						stage.drawFrame(g, frameData[frameTimer][(i << 2) + 0], (posX >> 16) + frameData[frameTimer][(i << 2) + 1] - camX, (posY >> 16) + frameData[frameTimer][(i << 2) + 2] - camY, 36, 0);
						break;
					case 1:
						stage.drawFrame(g, frameData[frameTimer][(i << 2) + 0], (posX >> 16) + frameData[frameTimer][(i << 2) + 1] - camX, (posY >> 16) + frameData[frameTimer][(i << 2) + 2] - camY, 36, 2);
						break;
					default:
						break;
					case 3:
						stage.drawFrame(g, frameData[frameTimer][(i << 2) + 0], (posX >> 16) + frameData[frameTimer][(i << 2) + 1] - camX, frameData[frameTimer][(i << 2) + 2] == 1000 ? 320 : (posY >> 16) + frameData[frameTimer][(i << 2) + 2] - camY, 36, 5);
						break;
					case 4:
						stage.drawFrame(g, frameData[frameTimer][(i << 2) + 0], (posX >> 16) + frameData[frameTimer][(i << 2) + 1] - camX, frameData[frameTimer][(i << 2) + 2] == 1000 ? 320 : (posY >> 16) + frameData[frameTimer][(i << 2) + 2] - camY, 36, 6);
						break;
					case 5:
						stage.drawFrame(g, frameData[frameTimer][(i << 2) + 0], (posX >> 16) + frameData[frameTimer][(i << 2) + 1] - camX, frameData[frameTimer][(i << 2) + 2] == 1000 ? 320 : (posY >> 16) + frameData[frameTimer][(i << 2) + 2] - camY, 36, 3);
					}
				}
				break;
			case 10:
				frameIndex = frameTimer % throwFrames.length;
				stage.drawFrame(g, throwFrames[frameIndex], (posX + width >> 16) - camX - throwDx[frameIndex], (posY >> 16) - camY + throwDy[frameIndex], 40, 2);
				switch(form)
				{
				case 1:
					stage.drawFrame(g, Game.sparkSprites[frameTimer % Game.sparkSprites.length], (posX + width >> 16) - camX - throwDx[frameIndex] - 5, (posY >> 16) - camY + throwDy[frameIndex] + 1, 40, 2);
					break;
				case 2:
					stage.drawFrame(g, Game.sparkSpritesB[frameTimer % Game.sparkSpritesB.length], (posX + width >> 16) - camX - throwDx[frameIndex] - 5, (posY >> 16) - camY + throwDy[frameIndex] + 2, 40, 2);
					break;
				default:
					stage.drawFrame(g, Game.dustSprites[frameTimer % Game.dustSprites.length], (posX + width >> 16) - camX - throwDx[frameIndex] + 8, (posY >> 16) - camY + throwDy[frameIndex] + 5, 40, 2);
				}
				break;
			case 12:
				stage.drawFrame(g, jumpFrames[3], (posX + width >> 16) - camX - jumpDx[3], (posY >> 16) - camY + jumpDy[3], 40, 2);
				break;
			case 13:
				if(frameTimer < downFrames.length)
				{
					stage.drawFrame(g, downFrames[frameTimer], (posX + width >> 16) - camX - downDx[frameTimer], (posY >> 16) - camY + downDy[frameTimer], 40, 2);
				} else
				{
					stage.drawFrame(g, downFrames[downFrames.length - 1], (posX + width >> 16) - camX - downDx[downFrames.length - 1], (posY >> 16) - camY + downDy[downFrames.length - 1], 40, 2);
				}
				break;
			case 14:
				break;
			case 15:
				if(dirFlag == 0)
				{
					stage.drawFrame(g, hitFrames[0], (posX + width >> 16) - camX - hitDx[0], (posY >> 16) - camY + hitDy[0], 40, 2);
				} else
				{
					stage.drawFrame(g, guardFrames[0], (posX + width >> 16) - camX - guardDx[0], (posY >> 16) - camY + guardDy[0], 40, 2);
				}
				break;
			case 16:
				break;
			case 17:
				if(frameTimer <= 1)
				{
					stage.drawFrame(g, downFrames[0], (posX + width >> 16) - camX - downDx[0], (posY >> 16) - camY + downDy[0], 40, 2);
				} else if(frameTimer <= 2)
				{
					stage.drawFrame(g, downFrames[1], (posX + width >> 16) - camX - downDx[1], (posY >> 16) - camY + downDy[1], 40, 2);
				} else
				{
					stage.drawFrame(g, downFrames[2], (posX + width >> 16) - camX - downDx[2], (posY >> 16) - camY + downDy[2], 40, 2);
				}
				break;
			case 18:
				stage.drawFrame(g, specialFrames[0], (posX + width >> 16) - camX - specialDx[0], (posY >> 16) - camY + specialDy[0], 40, 2);
				break;
			default:
				frameIndex = frameTimer % idleFrames.length;
				stage.drawFrame(g, idleFrames[frameIndex], (posX + width >> 16) - camX - idleDx[frameIndex], (posY >> 16) - camY + idleDy[frameIndex], 40, 2);
			}
		}
	}
}
