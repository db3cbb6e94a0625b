/*
 * Round-trips a Note through a JaxbContainer subclass that validates against note.xsd. persist
 * writes the note into a subdirectory that does not yet exist, and load reads it back. A note the
 * schema rejects must fail with MarshallerException and leave the saved file unchanged. Loading a
 * missing path must fall back to a classpath default.
 */
package ch.wsl.batscope4.lib.jaxb;

import ch.wsl.batscope4.lib.jaxb.exceptions.MarshallerException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class JaxbContainerTest {

    /**
     * Binds Note to the note.xsd schema; the array form lets several schema files be given.
     */
    static class NoteJaxb extends JaxbContainer<Note> {
        NoteJaxb() {
            super(new String[]{"note.xsd"}, Note.class);
        }
    }

    private static Note note(String text, int count) {
        Note note = new Note();
        note.text = text;
        note.count = count;
        return note;
    }

    @Test
    void savesValidatedAndLoadsBack(@TempDir Path dir) {
        NoteJaxb jaxb = new NoteJaxb();
        // The sub directory does not exist yet, so persist must create the parent directories.
        Path xml = dir.resolve("sub/note.xml");

        // Persisting and then loading must give back the same text and count.
        jaxb.getPersister().persist(note("pipistrelle", 3), xml);
        Note loaded = jaxb.getLoader().load(xml);
        assertEquals("pipistrelle", loaded.text);
        assertEquals(3, loaded.count);

        // the schema refuses a count of 0: the file keeps what was saved before
        assertThrows(MarshallerException.class, () -> jaxb.getPersister().persist(note("noctule", 0), xml));
        assertEquals(3, jaxb.getLoader().load(xml).count);
        // a missing file falls back to the default resource
        assertEquals(7, jaxb.getLoader().load(dir.resolve("missing.xml"), "/ch/wsl/batscope4/lib/jaxb/default-note.xml").count);
    }
}
