/* Stand-in: the game's libGCloudVoice.so. The launcher only loads it; nothing is called in it. */
