/*
 * Declares an empty public class with no fields or methods.
 */
package com.dortara.game.zombie.character;

public class CharacterData {
}
