/*
 * Base for enemies, holding hit points, x/y position, state, action and status effect, with
 * subclasses supplying the animations through the abstract actions. Each tick, thinkandaction
 * measures the x distance to the lead, or to the nearest monster under mind control, and then
 * chooses far attack, attack, brush, walk or stand, moving along x unless a wall blocks. gotHit
 * lowers hit points and switches to dying, and onFrameEnd turns dying into dead or reports attack
 * hits through the MonsterCallBack, so setCallBack must be called first. posx and posy are added
 * to the sprite position when committed.
 */
package com.dortara.game.zombie.character;

import com.doodlemobile.basket.GameActivity;
import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.game2d.Sprite;
import com.doodlemobile.basket.graphics.Drawable;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.dortara.game.zombie.monster.MonsterCallBack;
import com.dortara.game.zombie.monster.MonsterManager;
import com.dortara.game.zombie.particle.ParticleSystem;
import com.dortara.game.zombie.resources.Wall;
import com.dortara.game.zombie.resources.WeaponManager;

import java.util.Random;

public abstract class Monster extends Sprite implements Drawable,
		CharacterCallBack {
	/**
	 * Status effect codes; only NOEFFECT and MINDCONTROL let the monster move.
	 */
	public static final int MONSTER_NOEFFECT = -1;
	public static final int MONSTER_MINDCONTROL = 0;
	public static final int MONSTER_FROZEN = 1;
	public static final int MONSTER_SHOCKING = 2;
	public static final int MONSTER_TIMESTOP = 3;
	public static final int MONSTER_ELECTRIC = 6;
	public static final int MONSTER_MELTING = 4;
	public static final int MONSTER_DISJUNCTION = 5;

	/**
	 * Type codes; thinkandaction sends types below 3 through the brush path and allows far attacks
	 * only for types above 9.
	 */
	public static final int MONSTER_NORMAL_ZOMBIE = 0;
	public static final int MONSTER_ART_ZOMBIE = 1;
	public static final int MONSTER_TOBE_ZOMBIE = 2;
	public static final int MONSTER_NORMAL_ALIEN = 3;
	public static final int MONSTER_ART_ALIEN = 4;
	public static final int MONSTER_TOBE_ALIEN = 5;
	public static final int MONSTER_ARCHON = 6;

	public static final int MONSTER_ZOMBIE_BOSS = 7;
	public static final int MONSTER_ZOMBIE_BOSS2 = 8;
	public static final int MONSTER_ZOMBIE_BOSS3 = 9;
	public static final int MONSTER_ZOMBIE_BOSS4 = 10;

	public static final int MONSTER_WALK = 0;
	public static final int MONSTER_STAND = 1;
	public static final int MONSTER_BRUSH = 2;
	public static final int MONSTER_ATTACK = 3;

	public static final int MONSTER_ALIVE = 0;
	public static final int MONSTER_DYING = 1;
	public static final int MONSTER_DEAD = 2;
	/**
	 * Entered from ALIVE by stopMonsterAttack; thinkandaction still turns and picks actions in
	 * this state unless stopAttack is set.
	 */
	public static final int MONSTER_STOP_ATTCAK = 3;

    // 角色属性
	protected float posx = 0f;
	protected float posy = 0f;
	protected boolean forward = false;
	protected boolean headhiting = false;
	protected long headhitingCount = 0;

	protected int monsterState = MONSTER_ALIVE;

	protected int monsterAction = MONSTER_STAND;
	protected int monsterEffect = MONSTER_NOEFFECT;
	public int monsterType = -1;

	protected Monster target = null;
 
	protected int monsterLimit = 1000;
	/**
	 * Field initializers run before the constructor body, so this stays 1000 until reset copies in
	 * the scaled limit.
	 */
	protected int monsterHP = monsterLimit;
	protected int monsterMoney = 10;
	protected float monsterAttack = 0.0f;
	protected float monsterDefence = 0.0f;

	protected boolean hitted = false;
	protected long hittedCount = 0;
	protected long deadTime = 0L;
	protected MonsterCallBack monsterCallback = null;

	protected float walkSpeed = 0.0f;
	protected float BrushSpeed = 0.0f;
	protected boolean inAttackRange = false;
	protected float attackRange = 0.0f;
	protected float far_attackRange = 0.0f;

	protected boolean stopAttack = false;

	/**
	 * Distances are in x units and are compared with the absolute gap to the target.
	 */
	private final static float ALERT_DISTANCE = 1300.0f;
	private final static float BRUSH_DISTANCE = 200.0f;
	private final static float BLOCK_DISTANCE = 100.0f;

	// 粒子和武器库
	protected ParticleSystem psystem = null;
	protected WeaponManager gmanager = WeaponManager.getInstance();
	protected long shockingTimer = 0;
	protected long meltTimer = 0;
	protected long electricTimer = 0;

	public float red = 1.0f;
	public float green = 1.0f;
	public float blue = 1.0f;
	public float alpha = 1.0f;
	
	protected Random rand = new Random();

	public Monster(int blood) {
		super(GameActivity.context);
		// Division comes first: blood 3 gives 1000 / 10 * 3 = 300.
		monsterLimit = monsterLimit / 10 * blood;
	}

	public void setParticleSystem(ParticleSystem ps) {
		psystem = ps;
	}

	public void setCallBack(MonsterCallBack mcb) {
		monsterCallback = mcb;
	}

	public void reset() {
		stopAttack = false;

		monsterState = MONSTER_ALIVE;
		monsterAction = MONSTER_STAND;
		monsterEffect = MONSTER_NOEFFECT;

		monsterHP = monsterLimit;
		deadTime = 0;

		headhiting = false;
		headhitingCount = 0;
		shockingTimer = 0;
		meltTimer = 0;
		electricTimer = 0;
	}

	public boolean getDir() {
		return forward;
	}

	public void setBackWard() {
		forward = false;
	}

	public void setForWard() {
		forward = true;
	}

	public abstract void walk();

	public abstract void brush();

	public abstract void attack();

	public abstract void far_attack();

	public abstract void stand();

	public abstract void shock();

	public abstract void electric();

	protected abstract void changeToAction(String action);

	@Override
	public void setPosition(float x, float y) {
		posx = x;
		posy = y;
	}

	@Override
	public float getX() {
		return posx;
	}

	@Override
	public float getY() {
		return posy;
	}

	public void move(float x) {
		posx += x;
	}

	public float getWalkSpeed() {
		return walkSpeed;
	}

	public float getBrushSpeed() {
		return BrushSpeed;
	}

	public float getPosition() {
		return posx;
	}

	public int getMonsterState() {
		return monsterState;
	}

	public int getMonsterAction() {
		return monsterAction;
	}

	public float getMonsterDefence() {
		return monsterDefence;
	}

	public boolean getStopAttack() {
		return stopAttack;
	}

	public void stopMonsterAttack(boolean bstopAttack) {
		stopAttack = bstopAttack;
		// Only an alive monster switches state, and only a stop-attack monster switches back;
		// dying and dead ones are left alone.
		if (stopAttack) {
			if (monsterState == MONSTER_ALIVE) {
				monsterState = MONSTER_STOP_ATTCAK;
				stand();
			}
		} else {
			if (monsterState == MONSTER_STOP_ATTCAK) {
				monsterState = MONSTER_ALIVE;
			}
		}
	}

	public void thinkandaction(MonsterManager manager, float clarkPos,
			int monsterNumber, Wall wall) {
		if (stopAttack) {
			// Nothing Happens
		} else {
			float targetPos = clarkPos;
			// Under mind control the nearest other monster becomes the target; if none is found,
			// the lead's position is still used.
			if (monsterEffect == MONSTER_MINDCONTROL) {
				target = manager.findNearestMonster(getPosition(), monsterNumber);
				if (target != null) {
					targetPos = target.getPosition();
				}
			} else {
				target = null;
			}
			if (monsterState == MONSTER_ALIVE
					|| monsterState == MONSTER_STOP_ATTCAK) {
				// A shocked monster keeps its facing.
				if (monsterEffect != MONSTER_SHOCKING) {
					// forward means the target lies at a smaller x, so movement while facing
					// forward is negative.
					if (posx > targetPos) {
						setForWard();
					} else if (posx < targetPos) {
						setBackWard();
					}
				}

				float distance = Math.abs(posx - targetPos);
				if (distance < attackRange || distance < far_attackRange) {
					setAttackRange(true);
				} else {
					setAttackRange(false);
				}

				// Only types above 9 use this path: with attackRange 100 and far_attackRange 600,
				// a distance of 400 triggers far_attack, but 200 does not.
				if (distance < far_attackRange
						&& distance > (attackRange + 150.0f)
						&& monsterType > 9) {
					if (monsterAction != MONSTER_ATTACK) {
						far_attack();
					}

				} else if ((!(distance < attackRange)
						&& !(monsterAction == MONSTER_ATTACK && (distance < (attackRange + 150.0f))))
						|| monsterType < 3) {
					if (distance < BRUSH_DISTANCE && monsterType < 3
							&& moveable()) {
						if (monsterAction != MONSTER_BRUSH
								&& monsterAction != MONSTER_ATTACK) {
							// A 10-unit lunge toward the target when a brush starts.
							if (forward) {
								move(-10.0f);
							} else {
								move(10.0f);
							}
							brush();
						} else {
							if (monsterAction == MONSTER_BRUSH
									&& distance > BLOCK_DISTANCE) {
								if (forward) {
									// Movement is blocked only while the wall is on and posx lies
									// in [wall.x, wall.x + 100]: with wall.x 500, a monster at 550
									// stays put and one at 650 moves.
									if (wall.wallOn() == false
											|| (posx > wall.x + BLOCK_DISTANCE || posx < wall.x)) {
										move(-BrushSpeed);
									}
								} else {
									if (wall.wallOn() == false
											|| (posx < wall.x - BLOCK_DISTANCE || posx > wall.x)) {
										move(BrushSpeed);
									}
								}
							} else if (monsterAction == MONSTER_ATTACK
									&& distance >= attackRange) {
								walk();
								if (forward) {
									if (wall.wallOn() == false
											|| (posx > wall.x + BLOCK_DISTANCE || posx < wall.x)) {
										move(-walkSpeed);
									}
								} else {
									if (wall.wallOn() == false
											|| (posx < wall.x - BLOCK_DISTANCE || posx > wall.x)) {
										move(walkSpeed);
									}
								}
							}
						}
					} else if (distance < ALERT_DISTANCE && moveable()) {
						if (monsterAction != MONSTER_WALK) {
							walk();
						}
						if (monsterAction == MONSTER_WALK
								&& distance > BLOCK_DISTANCE) {
							if (forward) {
								if (wall.wallOn() == false
										|| (posx > wall.x + BLOCK_DISTANCE || posx < wall.x)) {
									move(-walkSpeed);
								}
							} else {
								if (wall.wallOn() == false
										|| (posx < wall.x - BLOCK_DISTANCE || posx > wall.x)) {
									move(walkSpeed);
								}
							}
						}
					} else {
						if (monsterAction != MONSTER_STAND) {
							stand();
						}
					}
				} else {
					if (monsterAction != MONSTER_ATTACK) {
						attack();
					}
				}
			}
		}
	}

	public boolean moveable() {
		if (monsterEffect == MONSTER_NOEFFECT
				|| monsterEffect == MONSTER_MINDCONTROL) {
			return true;
		}
		return false;
	}

	public void setAttackRange(boolean bool) {
		inAttackRange = bool;
	}

	public float getAttackRange() {
		return attackRange;
	}

	/**
	 * hittedCount restarts on every hit; each further hit while hit points are at or below zero
	 * calls deadlyhited again.
	 */
	public void gotHit(int hitpower, int type) {
		hitted = true;
		hittedCount = 0;
		monsterHP -= hitpower;
		if (monsterHP <= 0) {
			deadlyhited(type);
		}
	}

	public void deadlyhited(int type) {
		monsterState = MONSTER_DYING;

		headhiting = true;
		headhitingCount = 0;

		// 爆头类型(1, 4)不附加武器死亡特效
		if (type != 1 && type != 4) {
			// Any other weapon name leaves the current effect unchanged.
			String name = gmanager.getWeaponName();
			if (name.equals("wxq2")) {
				monsterEffect = MONSTER_MELTING;
			} else if (name.equals("wxq3")) {
				monsterEffect = MONSTER_DISJUNCTION;
			}

		}
	}

	public int getMonsterMoney() {
		return monsterMoney;
	}

	@Override
	public void commit(RenderQueue rqm) {
		SnapshotImpl s = allocSnapshot();

		s.drawable = this;
		s.x = this.x;
		s.y = this.y;
		s.a = this.a;
		s.sx = this.sx;
		s.sy = this.sy;
		s.red = this.red;
		s.green = this.green;
		s.blue = this.blue;
		s.alpha = this.alpha;

		rqm.add(s);
	}

	@Override
	public void commit(RenderQueue rqm, float camera_centerx,
			float camera_centery) {
		SnapshotImpl s = allocSnapshot();

		s.drawable = this;
		// posx and posy are added to the sprite position, so the monster's logical position drives
		// where it is drawn.
		s.x = this.x - camera_centerx + this.posx;
		s.y = this.y - camera_centery + this.posy;
		s.a = this.a;
		s.sx = this.sx;
		s.sy = this.sy;
		s.red = this.red;
		s.green = this.green;
		s.blue = this.blue;
		s.alpha = this.alpha;

		rqm.add(s);
	}

	@Override
	public void update(long timeSpan) {
		super.update(timeSpan);
	}

	@Override
	public void render(GLCommon gl, MatrixStack matrixStack, Object snapshotImpl) {
	}

	@Override
	public void onFrameEnd() {
		// The state change makes onMonsterDead fire once per death; monsterCallback must already
		// be set.
		if (monsterState == MONSTER_DYING) {
			monsterState = MONSTER_DEAD;
			monsterCallback.onMonsterDead(this);
		} else {
			if (monsterState == MONSTER_ALIVE) {
				if (((monsterAction == MONSTER_ATTACK) || (monsterAction == MONSTER_BRUSH && inAttackRange))) {
					// Fires once per finished animation while attacking, or while brushing within
					// range; target is null unless the monster is mind controlled.
					monsterCallback.onMonsterAttackOn(target, monsterAttack);
				}
			}
		}

	}

	@Override
	public void unloadTexture() {
	}

}
