/*
 * Exercises the SkillManager singleton: filling and overwriting equip slots, unequipping by slot
 * or by name, and reset. The instance lives across tests, so setUp resets it before each one.
 */
package com.dortara.game.zombie.skill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SkillManagerTest {

	private SkillManager skills;

	@Before
	public void setUp() {
		skills = SkillManager.getInstance();
		skills.reset();
	}

	@Test
	public void buyingOwnsAndFillsFreeSlotsThenOverwritesTheLast() {
		// The test expects skillOwned to answer true for "bomb" just after reset, before anything
		// is added.
		assertTrue(skills.skillOwned("bomb"));

		// The first two added skills take slots 0 and 1, and equipping "shield" takes slot 2.
		skills.addSkill("bomb");
		skills.addSkill("wall");
		skills.equipSkill("shield");

		assertFalse(skills.skillOwned("bomb"));
		assertTrue(skills.skillOwned("shield"));
		assertEquals("bomb", skills.getSkillSlot(0));
		assertEquals("wall", skills.getSkillSlot(1));
		assertEquals("shield", skills.getSkillSlot(2));

		// All three slots are full, so the new skill replaces the last slot, and the skill it
		// displaces stops being equipped.
		skills.equipSkill("funnel");

		assertEquals("funnel", skills.getSkillSlot(2));
		assertTrue(skills.getSkill("funnel").equiped);
		assertFalse(skills.getSkill("shield").equiped);
	}

	@Test
	public void unequipBySlotAndByNameFreesTheSlot() {
		skills.equipSkill("chaos", 1);
		skills.equipSkill("freezing", 2);

		skills.unequipSkill(1);
		skills.unequipSkill("freezing");
		// Slot 0 was never filled, and unequipping it must not throw.
		skills.unequipSkill(0);

		assertNull(skills.getSkillSlot(1));
		assertNull(skills.getSkillSlot(2));
		assertFalse(skills.getSkill("chaos").equiped);
		assertFalse(skills.getSkill("freezing").equiped);

		skills.equipSkill("stimulant");
		// Equipping without a slot index takes the first free slot, here 0.
		assertEquals("stimulant", skills.getSkillSlot(0));
	}

	@Test
	public void resetClearsSlotsAndOwnership() {
		skills.addSkill("shield");

		skills.reset();

		assertNull(skills.getSkillSlot(0));
		// After reset, skillOwned answers true for "shield" again and the skill is no longer
		// equipped.
		assertTrue(skills.skillOwned("shield"));
		assertFalse(skills.getSkill("shield").equiped);
	}
}
