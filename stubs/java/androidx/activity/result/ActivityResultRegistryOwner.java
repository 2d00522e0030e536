// Stand-in: the type androidx.activity 1.2's result registry owner, which Facebook's dialogs test their host against
// before falling back to startActivityForResult (androidx.activity 1.2 itself needs lifecycle 2.3, newer than the
// androidx set built here). No activity here is one, so the type alone is needed.
package androidx.activity.result;

public interface ActivityResultRegistryOwner {
}
