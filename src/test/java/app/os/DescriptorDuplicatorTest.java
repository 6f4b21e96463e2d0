/*
 * Checks that DescriptorDuplicator.duplicateTo makes an integer descriptor number refer to another
 * stream's open file. Two files are opened, one is duplicated onto the other's number, and the
 * test checks which file receives the bytes written before and after the call.
 */
package app.os;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DescriptorDuplicatorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void writesThroughTheTargetNumberLandInTheSource() throws Exception {
        File a = folder.newFile("a");
        File b = folder.newFile("b");
        try (FileOutputStream outA = new FileOutputStream(a); FileOutputStream outB = new FileOutputStream(b)) {
            outB.write("before ".getBytes(StandardCharsets.UTF_8));
            outB.flush();

            // After this call, outB's descriptor number points at a's open file. Writes made
            // through outB now reach a.
            DescriptorDuplicator.duplicateTo(outA.getFD(), number(outB.getFD()));
            outB.write("after".getBytes(StandardCharsets.UTF_8));
            outB.flush();
        }
        // outA never writes, so "after" in a can only come from outB. b keeps only "before ", the
        // bytes written before the duplication.
        assertEquals("after", new String(Files.readAllBytes(a.toPath()), StandardCharsets.UTF_8));
        assertEquals("before ", new String(Files.readAllBytes(b.toPath()), StandardCharsets.UTF_8));
    }

    private static int number(FileDescriptor descriptor) throws ReflectiveOperationException {
        // FileDescriptor keeps its integer in a private field named fd, so the test reads it by
        // reflection.
        Field fd = FileDescriptor.class.getDeclaredField("fd");
        fd.setAccessible(true);
        return fd.getInt(descriptor);
    }
}
