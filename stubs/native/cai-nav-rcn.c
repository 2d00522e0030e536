/* Stand-in: the game's libcai-nav-rcn.so. The launcher only loads it; nothing is called in it. */
