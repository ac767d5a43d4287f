package com.dortara.game.zombie.resources;

import com.doodlemobile.basket.game2d.AnimationSprite;
import com.dortara.game.zombie.character.CharacterSprite;

//武器数据类
public class Weapon{
	//武器子弹价格
	public int bulletPrice;
	//武器攻击
	public float weaponAttack;
	//武器攻击范围类型
	public int weaponPowerRange;
	//武器攻击范围
	public float AoeRange;
	//武器射击范围
	public float fireRange;
	/**
	 * Plain data holder with no checks or defaults. Ints start at 0, booleans false and sprites
	 * null until a caller fills them.
	 */
	public int weaponPowerLow;
	public int weaponPowerCritical;
	//射击图片偏移量
	public float shootOffsetX,shootOffsetY;
	//手枪偏移量
	public float offsetX,offsetY;
	//子弹增加量
	public int bulletaddNumber;
	//子弹数目
	public int bulletNumber;
	//武器类型
	public int weaponType;
	//已买的武器
	public boolean bought;
	//装备的武器
	public boolean equiped;
	//已拥有
	public boolean owned;
	//武器射击间隔时间
	public int fireInterval;
	//手枪
	public CharacterSprite handgun;
	//霰弹枪
	public CharacterSprite shotgun;

	public AnimationSprite shootfire;

	public int shootAction;

}
