/*
 * Stand-in: the game's patch library (libpatch.so), GameBridge's patch natives.
 * Patch format of this stand-in: a sequence of commands, each a tag byte then big-endian fields:
 *   'C' offset(4) length(4)  copy length bytes of the old file from offset
 *   'A' length(4) bytes      append the given bytes
 * dbInstallPatch builds the new file from the old one and the patch (0 ok, -1 unreadable input,
 * -2 bad patch, -3 write failure); dbAppendPatch appends the patch file to the old file in place;
 * dbThin thins nothing here; it checks the file can be read whole (1) or not (-1).
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

static int read_u32(FILE *f, unsigned long *v) {
    unsigned char b[4];
    if (fread(b, 1, 4, f) != 4) return -1;
    *v = ((unsigned long) b[0] << 24) | ((unsigned long) b[1] << 16) | ((unsigned long) b[2] << 8) | b[3];
    return 0;
}

static int copy_bytes(FILE *in, FILE *out, unsigned long n) {
    char buf[8192];
    while (n > 0) {
        size_t k = n < sizeof buf ? n : sizeof buf;
        if (fread(buf, 1, k, in) != k) return -2;
        if (fwrite(buf, 1, k, out) != k) return -3;
        n -= k;
    }
    return 0;
}

static int install(const char *oldPath, const char *newPath, const char *patchPath) {
    FILE *old = fopen(oldPath, "rb"), *patch = fopen(patchPath, "rb"), *out = NULL;
    int rc = 0, tag;
    if (!old || !patch) { rc = -1; goto done; }
    if (!(out = fopen(newPath, "wb"))) { rc = -3; goto done; }
    while (rc == 0 && (tag = fgetc(patch)) != EOF) {
        unsigned long off, len;
        if (tag == 'C') {
            if (read_u32(patch, &off) || read_u32(patch, &len) || fseek(old, (long) off, SEEK_SET)) rc = -2;
            else rc = copy_bytes(old, out, len);
        } else if (tag == 'A') {
            rc = read_u32(patch, &len) ? -2 : copy_bytes(patch, out, len);
        } else {
            rc = -2;
        }
    }
done:
    if (old) fclose(old);
    if (patch) fclose(patch);
    if (out && fclose(out) && rc == 0) rc = -3;
    if (rc != 0 && out) remove(newPath);
    return rc;
}

static int append(const char *oldPath, const char *patchPath) {
    FILE *patch = fopen(patchPath, "rb"), *old = fopen(oldPath, "ab");
    int rc = (!patch || !old) ? -1 : 0;
    char buf[8192];
    size_t k;
    while (rc == 0 && (k = fread(buf, 1, sizeof buf, patch)) > 0)
        if (fwrite(buf, 1, k, old) != k) rc = -3;
    if (patch) fclose(patch);
    if (old && fclose(old) && rc == 0) rc = -3;
    return rc;
}

static int thin(const char *path) {
    FILE *f = fopen(path, "rb");
    char buf[8192];
    if (!f) return -1;
    while (fread(buf, 1, sizeof buf, f) > 0) {}
    int rc = ferror(f) ? -1 : 1;
    fclose(f);
    return rc;
}

JNIEXPORT jint JNICALL Java_com_ucweb_db_xlib_bridge_GameBridge_dbInstallPatch(JNIEnv *env, jclass c,
        jstring oldPath, jstring newPath, jstring patchPath) {
    const char *o = (*env)->GetStringUTFChars(env, oldPath, NULL);
    const char *n = (*env)->GetStringUTFChars(env, newPath, NULL);
    const char *p = (*env)->GetStringUTFChars(env, patchPath, NULL);
    int rc = install(o, n, p);
    (*env)->ReleaseStringUTFChars(env, oldPath, o);
    (*env)->ReleaseStringUTFChars(env, newPath, n);
    (*env)->ReleaseStringUTFChars(env, patchPath, p);
    return rc;
}

JNIEXPORT jint JNICALL Java_com_ucweb_db_xlib_bridge_GameBridge_dbAppendPatch(JNIEnv *env, jclass c,
        jstring oldPath, jstring patchPath) {
    const char *o = (*env)->GetStringUTFChars(env, oldPath, NULL);
    const char *p = (*env)->GetStringUTFChars(env, patchPath, NULL);
    int rc = append(o, p);
    (*env)->ReleaseStringUTFChars(env, oldPath, o);
    (*env)->ReleaseStringUTFChars(env, patchPath, p);
    return rc;
}

JNIEXPORT jint JNICALL Java_com_ucweb_db_xlib_bridge_GameBridge_dbThin(JNIEnv *env, jclass c, jstring path) {
    const char *f = (*env)->GetStringUTFChars(env, path, NULL);
    int rc = thin(f);
    (*env)->ReleaseStringUTFChars(env, path, f);
    return rc;
}
