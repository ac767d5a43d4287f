/*
 * Spawns, moves and resolves combat for the monsters of a scrolling side view, along with the loot
 * they drop, the player's bullets, the thrown bomb and the wall. The owner configures it through
 * the setters (layers, particle system, weapon stats, batch size, cooldown, registered monster
 * labels) and then calls update once per frame. Each update spawns and drives monsters, collects
 * loot near the player, and moves bullets toward hits. Spent monsters, picked-up loot and finished
 * bullets are hidden and kept in per-kind recycle lists, then reused by type instead of being
 * created again. Monsters report deaths and attacks back through MonsterCallBack, and the bomb
 * particle reports its landing through ParticleCallBack, which triggers the explosion damage.
 */
package com.dortara.game.zombie.monster;

import com.doodlemobile.basket.audio.SoundManager;
import com.doodlemobile.basket.graphics.Texture;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.scene.ScrollLayer;
import com.dortara.game.zombie.Achievements;
import com.dortara.game.zombie.R;
import com.dortara.game.zombie.character.Archon;
import com.dortara.game.zombie.character.ArtAlien;
import com.dortara.game.zombie.character.ArtZombie;
import com.dortara.game.zombie.character.Monster;
import com.dortara.game.zombie.character.NormalAlien;
import com.dortara.game.zombie.character.NormalZombie;
import com.dortara.game.zombie.character.SlaveSprite;
import com.dortara.game.zombie.character.ToBeAlien;
import com.dortara.game.zombie.character.ToBeZombie;
import com.dortara.game.zombie.character.ZombieBoss;
import com.dortara.game.zombie.character.ZombieBoss2;
import com.dortara.game.zombie.character.ZombieBoss3;
import com.dortara.game.zombie.character.ZombieBoss4;
import com.dortara.game.zombie.loot.Loot;
import com.dortara.game.zombie.particle.Particle;
import com.dortara.game.zombie.particle.ParticleCallBack;
import com.dortara.game.zombie.particle.ParticleSystem;
import com.dortara.game.zombie.resources.EffectsManager;
import com.dortara.game.zombie.resources.Explosion;
import com.dortara.game.zombie.resources.Wall;
import com.dortara.game.zombie.resources.WeaponManager;

import java.util.ArrayList;
import java.util.Random;

/**
 * Registered as the callback of every monster it spawns and of the bomb particle, so deaths,
 * monster attacks and bomb landings all come back to this instance.
 */
public class MonsterManager implements MonsterCallBack, ParticleCallBack {

	/**
	 * Loot farther than this from the player is hidden and dropped from the active list without
	 * going to the recycle pool.
	 */
	private static final float CUT_DISTANCE = 2000;
	/**
	 * Pickup radius: loot is collected when the absolute x distance to the player is below 70.
	 */
	private static final float LOOT_DISTANCE = 70;
	/**
	 * Damage multiplier while powered. Multiplying an int by a float truncates, so 101 becomes
	 * 151, not 151.5.
	 */
	private static final float powerRate = 1.5f;
	/**
	 * Shared by the static random(int, int) helper; the per-instance rand handles all other rolls.
	 */
	private static Random random = new Random();
	/**
	 * Only checked before a batch spawns, so a batch can overshoot it: 19 active monsters plus a
	 * batch of 3 gives 22.
	 */
	private int monsterLimit = 20;
	/**
	 * Holds dead monsters that are hidden but still on the layer; findMonster takes them out by
	 * type for reuse.
	 */
	protected ArrayList<Monster> monster_recycles = null;
	private ArrayList<Loot> loots_recycles = null;
	private ArrayList<Bullet> bullets_recycles = null;
	private ScrollLayer monsterLayer = null, bombLayer = null;
	/**
	 * Counted down by each update's timeSpan. A batch spawns only once it is below zero, so from
	 * the initial 0 the first batch comes on the second update.
	 */
	private long monsterCooldown = 0;
	/**
	 * monsterNumberpara is the batch size per spawn. monsterDir 0 puts a whole batch on one side
	 * of the camera; any other value alternates sides.
	 */
	private int bonus = 0,
			monsterNumberpara = 0, monsterDir = 0;
	private long cooldownpara = 0;
	private int BossHP = 0;
	private int monsterblood_add = 0;
	/**
	 * Set by addBoss and cleared in onMonsterDead when any boss type dies.
	 */
	private boolean bBossAppear = false;

	public int BossMonster = 0;
	/**
	 * Grows by the requested batch size on each spawn and is reset by unregister.
	 */
	public int monster_totalNumber = 0;
	/**
	 * Written with the dead monster's money just before monsterAct.gotGold(), so that call can
	 * read it.
	 */
	public int money_for_killMonster = 0;
	/**
	 * Receives player-side events (loot, gold, damage to the player, hit effects). It must be set
	 * before any loot is picked up or any monster is hit.
	 */
	private MonsterAction monsterAct = null;
	private int weaponPowerLow = 0, weaponPowerRange = 0,
			weaponPowerCritical = 0;
	private float weaponRange = 0, weaponFireRange = 0, weaponAttackPower = 0;
	/**
	 * Scratch value, overwritten before each damage calculation.
	 */
	private float monsterDefence = 0;
	/**
	 * Selects the bomb textures and sound. Values 2 and 3 also make the explosion a deadly hit
	 * instead of plain damage.
	 */
	private int bombType = 1;
	/**
	 * Created in setBombLayer; throwingbomb, setBombType and clearAll need it to exist.
	 */
	private SlaveSprite bomb;
	private boolean powered = false;
	/**
	 * Upper bounds, compared inclusively, on the single 0..99 loot roll made in onMonsterDead.
	 */
	private int loot_heal_gap = 10;
	private int loot_mana_gap = 25;
	private int loot_bullet_gap = 40;
	/**
	 * While true, update skips addMonsterToScene, which stops both spawning and the per-frame
	 * monster thinking.
	 */
	private boolean stopUpdate = false;
	private ParticleSystem psystem = null;
	private EffectsManager effects = null;
	private IContext context;
	/**
	 * The active list. A monster's position in it is the index passed to thinkandaction and used
	 * by findNearestMonster and hitMonster.
	 */
	public ArrayList<Monster> monsters;
	/**
	 * loots and loots_back are swapped on every update, so the surviving loot is kept without
	 * allocating a new list; bullets and bullets_back work the same way.
	 */
	private ArrayList<Loot> loots;
	private ArrayList<Loot> loots_back;
	private ArrayList<Bullet> bullets;
	private ArrayList<Bullet> bullets_back;
	private ArrayList<MonsterLabel> registers;
	private Random rand;
	private Explosion explosion;
	private Wall wall;

	public MonsterManager(IContext cont) {

		// The layers, particle system and monsterAct are still unset here and must be supplied
		// through the setters before update runs.
		context = cont;
		monsters = new ArrayList<Monster>();
		monster_recycles = new ArrayList<Monster>();
		loots = new ArrayList<Loot>();
		loots_back = new ArrayList<Loot>();
		loots_recycles = new ArrayList<Loot>();
		bullets = new ArrayList<Bullet>();
		bullets_back = new ArrayList<Bullet>();
		bullets_recycles = new ArrayList<Bullet>();
		registers = new ArrayList<MonsterLabel>();
		rand = new Random();
		// psystem is still null at this point. setParticleSystem passes the real system to
		// explosion later.
		explosion = new Explosion(context, psystem);
		wall = new Wall(context);

	}

	/**
	 * Adding the same label twice counts it twice. Call sortRegister once all labels are in.
	 */
	public void register(MonsterLabel ml) {
		registers.add(ml);
	}

	public void unregister() {
		registers.clear();
		monster_totalNumber = 0;
	}

	// Normalizes the registered weights and assigns each label its start position on a 0..100 dice.
	public void sortRegister() {
		float weightsum = 0;
		int i;
		for (i = 0; i < registers.size(); i++) {
			weightsum += registers.get(i).weight;
		}
		// With a weight sum of zero, the weights and dice positions are left as they were, and the
		// division below is never reached.
		if (weightsum == 0) {
			return;
		}
		for (i = 0; i < registers.size(); i++) {
			registers.get(i).weight /= weightsum;
		}
		// Example: weights 2, 1 and 1 become 0.5, 0.25 and 0.25, giving dice positions 0, 50 and
		// 75. With three equal weights, truncation gives 0, 33 and 66, so the positions cover only
		// 0..98.
		int pos = 0;
		for (i = 0; i < registers.size(); i++) {
			registers.get(i).dicePos = pos;
			pos += (int) (registers.get(i).weight * 100);
		}
	}

	public void setWeapon(WeaponManager wm) {
		// Copies the values at call time; later changes to the WeaponManager only take effect on
		// another call.
		weaponPowerLow = wm.weaponPowerLow;
		weaponPowerRange = wm.weaponPowerRange;
		weaponPowerCritical = wm.weaponPowerCritical;
		weaponFireRange = wm.weaponFireRange;
		weaponRange = wm.AoeRange;
		weaponAttackPower = wm.weaponAttackPower;

	}

	public void setLayer(ScrollLayer layer) {
		monsterLayer = layer;
		// addMonster and addLoot throw without this layer, and bullet, bomb and wall placement
		// read its scroll speed.
		monsterLayer.addSprite(wall);
	}

	public void setBombLayer(ScrollLayer layer) {
		bombLayer = layer;
		bombLayer.addSprite(explosion);

		Texture bombtexture = Texture.loadResource(context,
				R.drawable.bomb_ice);
		bombtexture.active();
		bomb = new SlaveSprite(bombtexture);
		bomb.setOffset(0, 0);
		bomb.rotate = -1.3678846f;
		bomb.setTranslation(55.f, -76.9f);
		// Stays hidden until throwingbomb shows it.
		bomb.setVisible(false);
		bombLayer.addSprite(bomb);
	}

	public void setEffectManager(EffectsManager em) {
		effects = em;
	}

	public void setParticleSystem(ParticleSystem ps) {
		psystem = ps;
		// Only monsters created after this call receive the particle system in addMonster;
		// monsters already created keep what they were given.
		explosion.setParticleSystem(ps);
	}

	public void setMonsterHit(MonsterAction mh) {
		monsterAct = mh;
	}

	/**
	 * Returns its argument, so addMonsterToScene can restart the countdown with the stored
	 * cooldown in one step.
	 */
	public long setCooldown(long cooldowntime) {
		cooldownpara = cooldowntime;
		return cooldownpara;
	}

	public void setBonus(int bn) {
		bonus = bn;
	}

	public int getBonus() {
		return bonus;
	}

	public void setMonsterBlood(int blood) {
		// Extra hit points passed only to the constructors of newly created non-boss monsters.
		monsterblood_add = blood;
	}

	public void setBossHP(int hp) {
		// Read by creatMonster for the boss types only.
		BossHP = hp;
	}

	public void setMonsternumber(int number) {
		monsterNumberpara = number;
	}

	public void setMonsterDirection(int dir) {
		monsterDir = dir;
	}

	public boolean getBossAppeared() {
		return bBossAppear;
	}

	private void addMonster(float pos, boolean boss) {
		if (monsterLayer == null)
			throw new RuntimeException("monster layer dont exist");
		Monster monster;
		// pick a registered label whose index is not the boss type
		int index = rand.nextInt(registers.size());
		while (index == BossMonster)
			index = rand.nextInt(registers.size());
		// Monsters are reused from the recycle pool when one of the same type exists. Only new
		// ones are given the particle system and added to the layer, because reused ones are still
		// on it.
		if (!boss) {
			monster = findMonster(registers.get(index).type);
		} else {
			monster = findMonster(BossMonster);
		}
		if (monster == null) {
			if (!boss) {
				monster = creatMonster(registers.get(index).type);
			} else {
				monster = creatMonster(BossMonster);
			}
			monster.setParticleSystem(psystem);
			monsterLayer.addSprite(monster);
		} else {
			monster.reset();
			monster.setVisible(true);
		}
		// random(-20, 20) jitters the y so a batch at one x does not overlap exactly: y lands in
		// -110..-70.
		monster.setPosition(pos, -90
				+ random(-20, 20));
		// Re-sorts the layer after every addition, whether the monster is new or reused.
		monsterLayer.sortSprite();
		monster.stand();
		// Makes death and attack events come back to this manager.
		monster.setCallBack(this);
		monsters.add(monster);
	}

	public void addBoss(float pos) {
		if (monsterLayer == null)
			throw new RuntimeException("monster layer dont exist");
		Monster monster;
		// Unlike addMonster, this always builds a new monster and never looks in the recycle pool.
		// It takes its hit points from BossHP.
		monster = creatMonster(BossMonster);
		monster.setParticleSystem(psystem);
		monsterLayer.addSprite(monster);
		// MONSTER_ZOMBIE_BOSS2 is placed at y -200; every other boss type at -120, with no jitter.
		if (BossMonster == Monster.MONSTER_ZOMBIE_BOSS2)
			monster.setPosition(pos, -200);
		else
			monster.setPosition(pos, -120);
		monster.stand();
		monster.setCallBack(this);
		monsters.add(monster);
		bBossAppear = true;
	}

	private static final int random(int start, int end) {
		// Both ends are inclusive: random(-20, 20) calls nextInt(41), giving 0..40, then shifts by
		// -20.
		return random.nextInt(end - start + 1) + start;
	}

	private Monster creatMonster(int type) {
		// Regular types get monsterblood_add and the four boss types get BossHP. Any other type
		// yields null.
		Monster monster;
		switch (type) {
		case Monster.MONSTER_NORMAL_ZOMBIE:
			monster = new NormalZombie(monsterblood_add);
			break;
		case Monster.MONSTER_ART_ZOMBIE:
			monster = new ArtZombie(monsterblood_add);
			break;
		case Monster.MONSTER_TOBE_ZOMBIE:
			monster = new ToBeZombie(monsterblood_add);
			break;
		case Monster.MONSTER_NORMAL_ALIEN:
			monster = new NormalAlien(monsterblood_add);
			break;
		case Monster.MONSTER_ART_ALIEN:
			monster = new ArtAlien(monsterblood_add);
			break;
		case Monster.MONSTER_TOBE_ALIEN:
			monster = new ToBeAlien(monsterblood_add);
			break;
		case Monster.MONSTER_ARCHON:
			monster = new Archon(monsterblood_add);
			break;
		case Monster.MONSTER_ZOMBIE_BOSS:
			monster = new ZombieBoss(BossHP);
			break;
		case Monster.MONSTER_ZOMBIE_BOSS2:
			monster = new ZombieBoss2(BossHP);
			break;
		case Monster.MONSTER_ZOMBIE_BOSS3:
			monster = new ZombieBoss3(BossHP);
			break;
		case Monster.MONSTER_ZOMBIE_BOSS4:
			monster = new ZombieBoss4(BossHP);
			break;
		default:
			monster = null;
			break;
		}
		return monster;
	}

	private Monster findMonster(int type) {
		Monster result = null;
		for (int j = 0; j < monster_recycles.size(); j++) {
			if (monster_recycles.get(j).monsterType == type) {
				result = monster_recycles.get(j);
				// Removing right before the break means the index shift after removal never
				// matters.
				monster_recycles.remove(j);
				break;
			}
		}
		return result;
	}

	private void addLoot(float pos, int type) {
		if (monsterLayer == null)
			throw new RuntimeException("monster layer dont exist");
		// New loot is added to the layer; reused loot is already on it and only needs to be shown
		// again. Both then get their resources and action reactivated.
		Loot loot = findLoot(type);
		if (loot == null) {
			loot = new Loot(context, type);
			monsterLayer.addSprite(loot);
		} else
			loot.setVisible(true);
		// All loot sits at y 70, at the x where the monster died.
		loot.setPosition(pos, 70);
		loot.activeResources();
		loot.ActiveAction();
		loots.add(loot);

	}

	private Loot findLoot(int type) {
		Loot result = null;
		for (int j = 0; j < loots_recycles.size(); j++) {
			if (loots_recycles.get(j).getType() == type) {
				result = loots_recycles.get(j);
				loots_recycles.remove(j);
				break;
			}
		}
		return result;
	}

	public void ConfuseMonsters()
	{
		// Also halts update's spawning and per-frame thinking until SoberMonsters. Each monster
		// runs thinkandaction once here, with 0 as the player position.
		stopUpdate = true;
		for (int i = 0; i < monsters.size(); i++) {
			monsters.get(i).stopMonsterAttack(true);
			monsters.get(i)
					.thinkandaction(this, 0, i, wall);
		}
	}

	public void SoberMonsters()
	{
		stopUpdate = false;
		for (int i = 0; i < monsters.size(); i++) {
			monsters.get(i).stopMonsterAttack(false);
		}
	}

	public Monster findNearestMonster(float pos, int index) {
		// The starting distance also acts as a cap: a monster 9999.9 or more away is never
		// returned.
		float distance = 9999.9f;
		int monsId = -1;
		for (int i = 0; i < monsters.size(); i++) {
			Monster tempMonster = monsters.get(i);
			// index is the caller's own slot, so a monster never finds itself. Ties keep the lower
			// index, and null means no MONSTER_ALIVE monster.
			if (i == index)
				continue;
			if (tempMonster.getMonsterState() != Monster.MONSTER_ALIVE)
				continue;
			float tempdis = Math.abs(pos - tempMonster.getPosition());
			if (tempdis < distance) {
				monsId = i;
				distance = tempdis;
			}
		}
		if (monsId != -1)
			return monsters.get(monsId);
		else
			return null;
	}

	public void update(long timeSpan, float cameraPos, float ClarkPos) {		
		// Order matters: monsters spawn and act first, then loot is collected, then bullets are
		// sorted and checked against the monsters' new positions.
		if (stopUpdate == false)
			addMonsterToScene(timeSpan, cameraPos, ClarkPos, monsterNumberpara);
		loots_back.clear();
		for (int i = 0; i < loots.size(); i++) {
			Loot temploot = loots.get(i);

			float distance = Math.abs(temploot.getX() - ClarkPos);

			if (distance < LOOT_DISTANCE)

			{
				temploot.setVisible(false);
				loots_recycles.add(temploot);
				// Collected loot goes to the recycle pool before its effect is applied.
				// LOOT_BULLET triggers no loot effect, unlike heal and mana.
				switch (temploot.getType()) {
				case Loot.LOOT_HEAL:
					monsterAct.gotHitPoint();
					monsterAct
							.chooseLootEffect(Loot.LOOT_HEAL, temploot.getX());
					break;
				case Loot.LOOT_MANA:
					monsterAct.gotMana();
					monsterAct.chooseLootEffect(Loot.LOOT_MANA,
							temploot.getX());
					break;
				case Loot.LOOT_BULLET:
					monsterAct.gotBullet();
					break;
				}
			} else if (distance < CUT_DISTANCE) {
				loots_back.add(temploot);
			} else if (distance > CUT_DISTANCE) {
				temploot.setVisible(false);
			}
		}

		// Swapping makes the kept loot the active list. The old list becomes the buffer that is
		// cleared on the next update.
		ArrayList<Loot> tempLootList = loots;
		loots = loots_back;
		loots_back = tempLootList;
	
		bullets_back.clear();
		// A bullet stays active while its particle sprite is visible; otherwise it moves to the
		// recycle pool for fireBullet to reuse.
		for (int i = 0; i < bullets.size(); i++) {
			if (bullets.get(i).particle.particleSprite.visible)
				bullets_back.add(bullets.get(i));
			else
				bullets_recycles.add(bullets.get(i));
		}
		ArrayList<Bullet> tempBullet = bullets;
		bullets = bullets_back;
		bullets_back = tempBullet;

		// For each bullet, finds the nearest alive monster within 150 units ahead in its direction
		// of travel. Example: a bullet at x 500 with speedX 1000 and a monster at 600 gives dis
		// -100, which is in (-150, 0), so it counts.
		for (int i = 0; i < bullets.size(); i++) {
			float mindis = 9999.9f;
			int hitId = -1;
			int dir = 1;
			for (int j = 0; j < monsters.size(); j++) {
				if (monsters.get(j).getMonsterState() != Monster.MONSTER_ALIVE)
					continue;
				float dis = bullets.get(i).sprite.getX() - monsters.get(j).getPosition();
				float speed = bullets.get(i).particle.speedX;
				if ((speed < 0 && dis < 150 && dis > 0)
						|| (speed > 0 && dis > -150 && dis < 0)) {
					if (Math.abs(dis) < mindis) {
						hitId = j;
						mindis = Math.abs(dis);
						// dis > 0 means the bullet is right of the monster and moving left, so the
						// hit point below is shifted to the monster's right side.
						if (dis > 0)
							dir = -1;
					}
				}
			}
			if (hitId != -1) {
				
				// Damage is applied at 50 units from the monster toward the bullet. The killed
				// particle is moved to the pool on a later update, once its sprite is no longer
				// visible.
				hitMonster(hitId, monsters.get(hitId).getPosition() - 50 * dir, bullets.get(i).type);
				bullets.get(i).particle.kill();
			} else if (bullets.get(i).sprite.getX() < cameraPos - 400
					|| bullets.get(i).sprite.getX() > cameraPos + 400) {
				bullets.get(i).particle.kill();
			}
		}
	}

	public void addMonsterToScene(long timeSpan, float cameraPos, float ClarkPos, int monsterNumber) {
		// While the limit is reached, the cooldown keeps falling, so the next batch spawns as soon
		// as there is room.
		if (monsters.size() < monsterLimit && monsterCooldown < 0) {

			int tmpNumber = monsterNumber;
			
			monster_totalNumber = monster_totalNumber + tmpNumber;

			// Example with camera 1000: posOffset 150 spawns at 1450 (ahead, range 1401..1549);
			// posOffset 60 spawns at 540 (behind, range 500..600). Offsets up to 100 go behind, so
			// behind is chosen about 40% of the time.
			int posOffset = rand.nextInt(250);
			if (tmpNumber >= 2) {
				// With monsterDir 0, the whole batch shares one x on a single side, differing only
				// by the y jitter.
				if (monsterDir == 0)
				{
					if (posOffset > 100) {
						while (tmpNumber > 0) {
							addMonster(cameraPos + posOffset + 300, false);
							tmpNumber--;
						}
					} else {
						while (tmpNumber > 0) {
							addMonster(cameraPos - posOffset - 400, false);
							tmpNumber--;
						}
					}
				} else
				{
					// alternate spawns ahead of and behind the camera
					while (true) {
						addMonster(cameraPos + posOffset + 300, false);
						tmpNumber--;
						if (tmpNumber <= 0)
							break;
						
						addMonster(cameraPos - posOffset - 400, false);
						tmpNumber--;
						if (tmpNumber <= 0)
							break;
					}
				}
			} else {
				if (posOffset > 100) {
					addMonster(cameraPos + posOffset + 300, false);
				} else {
					addMonster(cameraPos - posOffset - 400, false);
				}
			}
			monsterCooldown = setCooldown(cooldownpara);

		} else {
			monsterCooldown -= timeSpan;
		}

		// Every active monster acts once per update, given the player position and its own list
		// index.
		for (int i = 0; i < monsters.size(); i++) {
			Monster tempMonster = monsters.get(i);
			tempMonster
					.thinkandaction(this, ClarkPos, i, wall);
		}
	}

	public void powerUp() {
		// Toggles rather than sets, so two calls cancel out.
		powered = !powered;
	}

	public void throwingbomb(float posx, boolean forward) {
		// Resets the rotation, which the previous flight's particle spin changed.
		bomb.rotate = -1.3678846f;
		bomb.setVisible(true);
		if (forward) {
			bomb.setForWard();
		} else {
			bomb.setBackWard();
		}
		bomb.setPosition(posx * monsterLayer.getScrollSpeed(), 0);
		Particle temp = bomb.particle;
		// Marks any earlier particle dead, so only the newest one drives the bomb sprite.
		if (temp != null)
			temp.dead = true;
		// The particle starts with vertical speed -500 against a vertical acceleration of 1600,
		// and horizontal speed ±400 follows the throw direction. Its callbacks come back to
		// particleFreeze and particleDie.
		Particle fp = new Particle(bomb, 1200, Particle.DEFAULT_PARTICLE);
		fp.setAcceleration(0, 1600);
		fp.setResist(0.0001f, 0.0001f);
		if (forward) {
			fp.setSpeed(400, -500);
		} else {
			fp.setSpeed(-400, -500);
		}
		fp.setRotate(0.05f);
		fp.setCallBack(this);
		psystem.addParticle(fp);

	}

	public void formTheWall(float posx, boolean forward) {
		float offset;
		// The wall is placed 175 units on the facing side of the scaled player position.
		if (forward) {
			offset = 175;
			wall.setForWard();
		} else {
			offset = -175;
			wall.setBackWard();
		}
		wall.setPosition(
				(posx * monsterLayer.getScrollSpeed()) + offset, 0);
		wall.form();
	}

	public void fireBullet(ParticleSystem psys, float ClarkPos, float posy,
			int type, boolean foward) {
		Bullet bb = findBullet(type);
		if (bb == null)
			bb = createBullet(type);
		else
			bb.sprite.setVisible(true);

		// Type 1 beams sit at -5 and all other types at -30, both added to the caller's posy.
		float bulletY = -30;
		if (type == 1)
			bulletY = -5;
		bulletY += posy;
		if (foward) {
			bb.sprite.setScale(1, 1);
			bb.sprite.setPosition(ClarkPos
					* monsterLayer.getScrollSpeed(), bulletY);
			bb.sprite.setTranslation(60, 0);
		} else {
			// A backward shot mirrors the sprite with a -1 x scale. The +60 translation is the
			// same in both directions.
			bb.sprite.setScale(-1, 1);
			bb.sprite.setPosition(ClarkPos
					* monsterLayer.getScrollSpeed(), bulletY);
			bb.sprite.setTranslation(60, 0);
		}
		bullets.add(bb);

		// The earlier particle of a reused sprite is marked dead first, so two particles never
		// drive the same sprite.
		if (bb.sprite.particle != null)
			bb.sprite.particle.dead = true;
		// The beam moves at a constant ±1000, with no acceleration or resistance, and is added to
		// the particle system given to setParticleSystem.
		Particle pbullet = new Particle(bb.sprite, 5000, Particle.DEFAULT_PARTICLE);
		pbullet.setAcceleration(0, 0);
		if (foward) {
			pbullet.setSpeed(1000, 0);
		} else {
			pbullet.setSpeed(-1000, 0);
		}
		pbullet.setResist(0, 0);
		pbullet.setRotate(0f);
		psystem.addParticle(pbullet);
		bb.particle = pbullet;
	}

	private Bullet createBullet(int type) {
		Texture bulletTexture;
		// Type 0 loads the blue beam; every other type loads the green one.
		if (type == 0)
			bulletTexture = Texture.loadResource(context,
					R.drawable.bluebeam);
		else if (1 == type)
			bulletTexture = Texture.loadResource(context,
					R.drawable.greenbeam);
		else
			bulletTexture = Texture.loadResource(context,
					R.drawable.greenbeam);
		bulletTexture.active();

		SlaveSprite sbullet = new SlaveSprite(bulletTexture);
		// The sprite lives on the monster layer, so clearing that layer removes it too, which is
		// why clearAll also empties the bullet lists.
		monsterLayer.addSprite(sbullet);

		Bullet result = new Bullet();
		result.particle = null;
		result.sprite = sbullet;
		result.type = type;
		return result;
	}

	private Bullet findBullet(int type) {
		Bullet result = null;
		for (int j = 0; j < bullets_recycles.size(); j++) {
			if (bullets_recycles.get(j).type == type) {
				result = bullets_recycles.get(j);
				bullets_recycles.remove(j);
				break;
			}

		}
		return result;
	}

	private void hitMonster(int monsId, float hitposition, int type) {
		// Types below 2, including the -1 passed by hitMonsters, use the stored weapon stats. Any
		// other type deals a flat 1000 with hit kind 4.
		if (type < 2) {
			hitMonster(monsId, hitposition, weaponRange, weaponPowerLow,
					weaponAttackPower, weaponPowerRange, weaponPowerCritical,
					powerRate);
		} else {
			monsters.get(monsId).gotHit(1000, 4);
		}
	}

	/**
	 * The parameters shadow the fields of the same names, so the critical multiply below changes
	 * only the local copy.
	 */
	private void hitMonster(int monsId, float hitposition, float weaponRange,
			int weaponPowerLow, float weaponAttackPower, int weaponPowerRange,
			int weaponPowerCritical, float rate) {
		// -1 is what hitMonsters passes when no target was found, so this check turns that case
		// into a no-op.
		if (-1 != monsId) {
			monsterAct.chooseWeaponEffect(hitposition);
			int criticalRoll = rand.nextInt(100);
			// Example: low 30, attack power 1.5, critical 20. A roll of 12 makes the power 45; a
			// roll of 20 or more keeps it at 30.
			if (criticalRoll < weaponPowerCritical) {
				weaponPowerLow *= weaponAttackPower;
			}
			monsterDefence = monsters.get(monsId).getMonsterDefence();
			int hitpower = Formular(weaponPowerLow, weaponAttackPower,
					monsterDefence);
			if (powered)
				hitpower *= rate;
			monsters.get(monsId).gotHit(hitpower, 0);
			// Splash damage hits other alive monsters within weaponRange of the hit point. Their
			// own critical roll (1..100) makes it a deadly hit; otherwise the damage is
			// nextInt(weaponPowerRange) plus the possibly already multiplied low power.
			// weaponPowerRange must be positive here, or nextInt throws.
			if (weaponRange > 0) {
				for (int i = 0; i < monsters.size(); i++) {
					Monster tempZom = monsters.get(i);
					if (monsId != i) {
						if (tempZom.getMonsterState() == Monster.MONSTER_ALIVE) {
							float tempDis = Math.abs(monsters.get(i)
									.getPosition()
									- hitposition);
							if (tempDis < weaponRange) {
								if ((rand.nextInt(100)) + 1 < weaponPowerCritical) {
									monsters.get(i).deadlyhited(0);
								} else {
									hitpower = rand.nextInt(weaponPowerRange)
											+ weaponPowerLow;
									if (powered)
										hitpower *= rate;
									monsters.get(i).gotHit(hitpower, 0);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Area damage around a point, used by the bomb. A weaponRange of 0 or less does nothing. Types
	 * 2 and 3 deal a deadly hit to every alive monster in range; other types deal Formular damage.
	 */
	public void hitMonster(float hitposition, float weaponRange,
			int weaponPowerLow, float weaponAttackPower, int weaponPowerRange,
			int weaponPowerCritical, float rate, int type) {
		if (weaponRange > 0) {
			for (int i = 0; i < monsters.size(); i++) {
				Monster tempZom = monsters.get(i);
				if (tempZom.getMonsterState() == Monster.MONSTER_ALIVE) {
					float tempDis = Math.abs(monsters.get(i).getPosition()
							- hitposition);
					if (tempDis < weaponRange) {
						if (type == 2
								|| type == 3) {
							monsters.get(i).deadlyhited(type);
						} else {
							monsterDefence = monsters.get(i)
									.getMonsterDefence();
							int hitpower = Formular(weaponPowerLow,
									weaponAttackPower, monsterDefence);
							// The bomb passes rate 1, so being powered leaves its damage
							// unchanged.
							if (powered)
								hitpower *= rate;
							monsters.get(i).gotHit(hitpower, 0);
						}
					}
				}

			}
		}
	}

	public int Formular(int weaponPowerLow, float weaponAttackPower,
			float monsterDefence) {
		// The result is the first argument as given; attack power and defence do not change it.
		return weaponPowerLow;
	}

	public void setBombType(int type) {
		bombType = type;
		// Only types 2, 3 and 4 swap the bomb and explosion textures. Other values are stored but
		// keep the current textures. A texture is loaded on every call, and the bomb sprite must
		// already exist.
		switch (bombType) {
		case 2:
			bomb.setTexture(Texture.loadResource(context,
					R.drawable.bomb_ice));
			explosion.setTexture(Texture.loadResource(context,
					R.drawable.smoke_3));
			break;
		case 3:
			bomb.setTexture(Texture.loadResource(context,
					R.drawable.bomb_neurotoxin));
			explosion.setTexture(Texture.loadResource(context,
					R.drawable.smoke_5));
			break;
		case 4:
			bomb.setTexture(Texture.loadResource(context,
					R.drawable.bomb_nulear));
			explosion.setTexture(Texture.loadResource(context,
					R.drawable.smoke_2));
			break;
		default:
			break;
		}

	}

	public void hitMonsters(float ClarkPos, boolean forward) {
		// Works in layer space: the player position is scaled by the scroll speed, matching
		// monster positions.
		float mainpos = ClarkPos * monsterLayer.getScrollSpeed();
		float distance = 9999.9f;
		float hitposition = 0;

		int monsId = -1;
		float dir = 1f;
		if (!forward)
			dir = -1.f;
		for (int i = 0; i < monsters.size(); i++) {
			Monster tempZom = monsters.get(i);
			if (tempZom.getMonsterState() != Monster.MONSTER_ALIVE)
				continue;
			// Multiplying by dir turns "to the left" into "greater" when facing backward, so one
			// comparison handles both directions. Example facing forward at 1000 with monsters at
			// 1100 and 1300: 1100 wins, with hit point 1050.
			if ((monsters.get(i).getPosition() * dir) > (mainpos * dir)) {
				float tempDis = (monsters.get(i).getPosition() - mainpos) * dir;
				if (tempDis < distance) {
					distance = tempDis;
					monsId = i;
					hitposition = monsters.get(i).getPosition() - 50 * dir;
				}
			}
		}
		// The range check uses the hit point, which is 50 closer than the monster, so monsters up
		// to 650 away are hit. With no target, the hit point stays 0 and the -1 id turns the call
		// into a no-op.
		if (Math.abs(hitposition - mainpos) < 600) {
			hitMonster(monsId, hitposition, -1);
		}
	}

	public void unloadTexture() {
	}

	public void clearAll() {

		// Clearing the layers also removes explosion, bomb and wall, so they are added back here.
		monsterLayer.clearAll();
		bombLayer.clearAll();
		bombLayer.addSprite(explosion);
		bombLayer.addSprite(bomb);
		monsterLayer.addSprite(wall);
		wall.reset();
		bomb.setVisible(false);
		// The active and pooled lists are emptied, since their sprites are gone from the layers;
		// registers and the boss flag are left as they are.
		monsters.clear();
		monster_recycles.clear();
		loots.clear();
		loots_recycles.clear();
		bullets.clear();
		bullets_back.clear();
		bullets_recycles.clear();
	}

	@Override
	public void onMonsterDeadtoEnd(Monster monster) {
		// Runs once the death has finished. Removing the monster shifts the list index of every
		// monster after it.
		monster.setVisible(false);
		monster_recycles.add(monster);
		monsters.remove(monster);
		
	}
	
	@Override
	public void onMonsterDead(Monster monster) {
		// Relies on every regular type being numbered below MONSTER_ZOMBIE_BOSS.
		if (monster.monsterType < Monster.MONSTER_ZOMBIE_BOSS) {
			int tmpkill = Achievements.instance.getZombie_kill()+1;
			Achievements.instance.setZombie_kill(tmpkill);
			// Equality checks, so each achievement unlocks only on the kill that reaches exactly
			// 100, 1000 or 10000.
			if(tmpkill == 100)
			{
				Achievements.instance.unlockAchievementsById(11);
			}
			else				
			if(tmpkill == 1000)
			{
				Achievements.instance.unlockAchievementsById(12);
			}
			else
			if(tmpkill == 10000)
			{
				Achievements.instance.unlockAchievementsById(13);
			}
		}
		else				
		if (monster.monsterType >= Monster.MONSTER_ZOMBIE_BOSS) {
			// Any boss type, MONSTER_ZOMBIE_BOSS or above, clears this flag, which addBoss sets.
			bBossAppear = false;
			switch(monster.monsterType)
			{
			case Monster.MONSTER_ZOMBIE_BOSS:
					Achievements.instance.unlockAchievementsById(14);
				break;
			case Monster.MONSTER_ZOMBIE_BOSS2:
					Achievements.instance.unlockAchievementsById(15);
				break;
			case Monster.MONSTER_ZOMBIE_BOSS3:
				Achievements.instance.unlockAchievementsById(16);
				break;
			case Monster.MONSTER_ZOMBIE_BOSS4:
				Achievements.instance.unlockAchievementsById(17);
				// The last boss unlocks two achievements.
				Achievements.instance.unlockAchievementsById(18);
				break;
			default:
				break;
			}
		}
		// Gold is granted for bosses and regular monsters alike, before the loot roll.
		money_for_killMonster = monster.getMonsterMoney();
		monsterAct.gotGold();
		int lootRoll;
		// The roll is 0..99: 0..10 gives heal loot (11%), 11..25 mana (15%), 26..40 bullet (15%),
		// and 41..99 no loot.
		lootRoll = rand.nextInt(100);
		if (lootRoll <= loot_heal_gap) {
			addLoot(monster.getPosition(), Loot.LOOT_HEAL);
		} else if (lootRoll <= loot_mana_gap) {
			addLoot(monster.getPosition(), Loot.LOOT_MANA);
		} else if (lootRoll <= loot_bullet_gap) {
			addLoot(monster.getPosition(), Loot.LOOT_BULLET);
		}	
	}

	@Override
	public void onMonsterAttackOn(Monster tar, float attack) {

		// A null target means the player was hit and takes the raw attack value. A monster target
		// takes 20 times the attack, truncated, with hit kind 4: attack 1.5 deals 30.
		if (tar == null) {			
			monsterAct.gotHit(attack);
		} else{			
			tar.gotHit((int) (20 * attack), 4);
		}
	}

	@Override
	public boolean particleFreeze(Particle p) {
		// Reverses the vertical speed once the sprite drops below y 100, which makes the bomb
		// bounce. The method returns false in every case.
		if (p.particleSprite.getY() > 100) {
			p.speedY = -p.speedY;
		}
		return false;
	}

	@Override
	public void particleDie(Particle p) {
		// The explosion is placed 40 units past the landing point in the direction of flight, at y
		// 50.
		if (p.speedX > 0)
			explosion.setPosition(p.particleSprite.x + 40, 50);
		else
			explosion.setPosition(p.particleSprite.x - 40, 50);
		explosion.start();
		// Bomb blast: radius 200 and power 2000. Types 2 and 3 turn it into deadly hits instead.
		hitMonster(explosion.x, 200, 2000, 500, 200, 0, 1f,
				bombType);
		// Only types 2, 3 and 4 play a sound; any other bomb type explodes silently.
		switch (bombType) {
		case 2:
			SoundManager.getInstance().playSound(R.raw.freezing);
			break;
		case 3:
			SoundManager.getInstance().playSound(R.raw.chaos);
			break;
		case 4:
			SoundManager.getInstance().playSound(R.raw.bomb);
			break;
		}
	}
}
