package com.selnovel.game.bacay;

/**
 * Constants only; the class is never instantiated in this code base.
 */
public class GameDataBacay
{
	/** Table "Type" sent with the create-table request (SActivity.createFreeGame). */
	public static final int CHOICHUONGDANHNUOC = 1;
}
