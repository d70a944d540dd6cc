package com.selnovel.game.binh;

import com.selnovel.logic.SPlayingTable;

/** The table screen of this game; its play is not part of this code base. */
public class PlayingTableBinh extends SPlayingTable {
}
