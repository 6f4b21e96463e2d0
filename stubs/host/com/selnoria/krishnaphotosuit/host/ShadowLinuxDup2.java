/* Stand-in for the device's dup2 system call: under Robolectric, libcore.io.Linux's native dup2
 * (which android.system.Os.dup2 reaches) does nothing. This shadow calls the C library's dup2
 * through JNA. Registered for the tests in src/test/resources/robolectric.properties. */
package com.selnoria.krishnaphotosuit.host;

import android.system.ErrnoException;

import com.sun.jna.LastErrorException;
import com.sun.jna.Library;
import com.sun.jna.Native;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLinux;

import java.io.FileDescriptor;
import java.lang.reflect.Field;

@Implements(className = "libcore.io.Linux", isInAndroidSdk = false, minSdk = 26)
public class ShadowLinuxDup2 extends ShadowLinux {
    interface CLibrary extends Library {
        int dup2(int oldFd, int newFd) throws LastErrorException;
    }

    private static final CLibrary C = Native.load("c", CLibrary.class);

    @Implementation
    protected FileDescriptor dup2(FileDescriptor oldFd, int newFd) throws ErrnoException {
        try {
            Field fd = FileDescriptor.class.getDeclaredField("fd");
            fd.setAccessible(true);
            FileDescriptor duplicate = new FileDescriptor();
            fd.setInt(duplicate, C.dup2(fd.getInt(oldFd), newFd));
            return duplicate;
        } catch (LastErrorException e) {
            throw new ErrnoException("dup2", e.getErrorCode());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
