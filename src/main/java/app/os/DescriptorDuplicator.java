/*
 * Points a chosen descriptor number at the same open file as an existing FileDescriptor.
 */
package app.os;

import android.system.ErrnoException;
import android.system.Os;

import java.io.FileDescriptor;

public final class DescriptorDuplicator {
    public static void duplicateTo(FileDescriptor source, int target) throws ErrnoException {
        // dup2 first closes any descriptor already open at target; failures throw ErrnoException.
        Os.dup2(source, target);
    }
}
