/* Stand-in: the game's xpack library (libxpack.so, patch type 2): the same patch natives as libpatch. */
#include "patch.c"
