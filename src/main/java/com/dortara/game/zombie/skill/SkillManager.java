package com.dortara.game.zombie.skill;

import com.dortara.game.zombie.resources.Weapon;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Bookkeeping of the abilities, kept like WeaponManager keeps the weapons: three equip slots of
 * names, and an owned and equiped flag per skill. A skill's flags live on a Weapon holder, whose
 * other fields stay unused.
 */
public class SkillManager {

	private static final SkillManager _INSTANCE = new SkillManager();

	// three equip slots; the last one is replaced when all are taken
	private String[] skillSlot;

	private HashMap<String, Weapon> skills;

	private SkillManager() {
		skills = new HashMap<String, Weapon>();
		skillSlot = new String[3];
		initSkillSlot();

		loadSkills();
	}

	public static final SkillManager getInstance() {
		return _INSTANCE;
	}

	public void reset() {
		initSkillSlot();
		resetSkillState();
	}

	private void resetSkillState() {
		Iterator<Weapon> i = skills.values().iterator();
		while (i.hasNext()) {
			Weapon s = i.next();
			s.owned = false;
			s.equiped = false;
		}
	}

	/**
	 * Marks the skill owned and equips it by the rule of equipSkill(String).
	 */
	public void addSkill(String name) {
		skills.get(name).owned = true;
		equipSkill(name);
	}

	/**
	 * Fills the first empty slot. When all three are taken, slot 2 is overwritten and its
	 * previous skill loses its equiped flag.
	 */
	public void equipSkill(String name) {
		for (int i = 0; i < 3; i++) {
			if (skillSlot[i] == null) {
				skillSlot[i] = name;
				skills.get(name).equiped = true;
				return;
			}
		}
		skills.get(skillSlot[2]).equiped = false;
		skillSlot[2] = name;
		skills.get(name).equiped = true;
	}

	/**
	 * Writes the slot directly, without unequipping the skill already there.
	 */
	public void equipSkill(String name, int slot) {
		skillSlot[slot] = name;
		skills.get(name).equiped = true;
	}

	public void unequipSkill(int slot) {
		if (skillSlot[slot] != null) {
			skills.get(skillSlot[slot]).equiped = false;
			skillSlot[slot] = null;
		}
	}

	/**
	 * Only the first slot holding this name is cleared.
	 */
	public void unequipSkill(String name) {
		for (int i = 0; i < 3; i++) {
			if ((skillSlot[i] != null) && skillSlot[i].equals(name)) {
				skills.get(name).equiped = false;
				skillSlot[i] = null;
				break;
			}
		}
	}

	public String getSkillSlot(int slot) {
		return skillSlot[slot];
	}

	/**
	 * True while the skill is not owned yet, as weaponOwned answers for weapons.
	 */
	public boolean skillOwned(String name) {
		return !skills.get(name).owned;
	}

	public Weapon getSkill(String name) {
		return skills.get(name);
	}

	private void loadSkills() {
		String[] names = { "wall", "stimulant", "freezing", "chaos", "bomb", "shield", "funnel" };
		for (int i = 0; i < names.length; i++) {
			skills.put(names[i], new Weapon());
		}
	}

	private void initSkillSlot() {
		for (int i = 0; i < 3; i++) {
			skillSlot[i] = null;
		}
	}
}
