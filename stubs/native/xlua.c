/* Stand-in: the game's libxlua.so. The launcher only loads it; nothing is called in it. */
