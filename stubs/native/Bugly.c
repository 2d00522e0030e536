/* Stand-in: the game's libBugly.so. The launcher only loads it; nothing is called in it. */
