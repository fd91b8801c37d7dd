/*
 * Tests BookUtil on chapter text kept in a TemporaryFolder. book() writes each string as UTF-16LE
 * file c<i> and overrides fileName so block i reads that file, then opens a NovelBean with the
 * given chapter count; there may be fewer files than chapters. A position is a long whose high 32
 * bits are the chapter id and whose low bits are the character offset, and -1 is the slot before
 * the first chapter. One test reaches the server through openChapter.
 */
package com.landeza.novel.utils;

import com.google.gson.Gson;
import com.landeza.novel.TestSupport;
import com.landeza.novel.bean.NovelBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import static com.landeza.novel.utils.BookUtil.getChapterBegin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** BookUtil's rules: position packing, the -1 slot, CRLF line ends, moves across chapters, the size of an unread chapter. */
@RunWith(RobolectricTestRunner.class)
public class BookUtilTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** A book the server stand-in lacks, its chapter files (UTF-16LE, as openChapter writes them) in this test's folder. */
    private BookUtil book(int count, String... chapters) throws Exception {
        for (int i = 0; i < chapters.length; i++) {
            Files.write(new File(dir.getRoot(), "c" + i).toPath(), chapters[i].getBytes("UTF-16LE"));
        }
        BookUtil util = new BookUtil() {
            @Override
            protected String fileName(int blockId) {
                return new File(dir.getRoot(), "c" + blockId).getPath();
            }
        };
        util.openBook(new Gson().fromJson("{\"novelid\":\"none\",\"chaptercount\":" + count + "}", NovelBean.class));
        return util;
    }

    @Test
    public void positionPackingAndTheSlotBeforeTheBook() throws Exception {
        // 3 << 32 is 12884901888; the chapter id is recovered from the high bits, so one below
        // begin(3) falls in chapter 2.
        assertEquals(3L << 32, getChapterBegin(3));
        assertEquals(3, BookUtil.getChapterId(getChapterBegin(3) + 10));
        assertEquals(2, BookUtil.getChapterId(getChapterBegin(3) - 1));
        assertEquals(-1, BookUtil.getChapterId(-1));

        BookUtil u = book(1, "A\r\n");
        u.setPosition(-1);
        assertTrue(u.isPosBookBegin());
        assertEquals(BookUtil.INVALID_CHAR, u.current());
        assertNull(u.preLine());
        // Stepping back three from -1 stays at -1: moves stop at the book's start.
        assertEquals(-1, u.calPos(-1, -3));
        // next(true) gives the following char 'A' without moving: the position still reads -1.
        assertEquals('A', u.next(true));
        assertEquals(-1, u.getPosition());
        assertTrue(u.movePosNext());
        assertEquals(0, u.getPosition());
        // From offset 0 one step back reaches -1; a second step back fails and leaves -1.
        assertTrue(u.movePosPre());
        assertFalse(u.movePosPre());
        assertEquals(-1, u.getPosition());
    }

    @Test
    public void linesEndAtCrlfAndMovesCrossChapters() throws Exception {
        // Chapter 0 has 10 chars: A, CR, LF, b, CR, c, LF, d, CR, LF at offsets 0 to 9. Only CR LF
        // ends a line; a lone CR or LF stays in the text.
        BookUtil u = book(2, "A\r\nb\rc\nd\r\n", "B\r\n");
        u.setPosition(-1);
        assertEquals("A", new String(u.nextLine()));
        assertEquals("b\rc\nd", new String(u.nextLine()));
        // After the second line the position is 9, the final LF of chapter 0.
        assertEquals(9, u.getPosition());
        // One step forward from chapter 0's last char goes to chapter 1's offset 0, and one step
        // back returns to 9; calPos leaves the position unchanged.
        assertEquals(getChapterBegin(1), u.calPos(9, 1));
        assertEquals(9, u.calPos(getChapterBegin(1), -1));
        assertEquals(9, u.getPosition());
        assertEquals("B", new String(u.nextLine()));
        assertTrue(u.isPosBookEnd());
        assertNull(u.nextLine());
        assertFalse(u.movePosNext());
    }

    /** A chapter file that can't be written reports failure, and the chapter can be fetched again. */
    @Test
    public void aChapterThatCannotBeWrittenFailsAndCanBeFetchedAgain() throws Exception {
        TestSupport.server();
        BookUtil u = book(1);
        // Reopening with novelid 1001 and three chapters replaces the "none" book, so this chapter
        // comes from the server.
        u.openBook(new Gson().fromJson("{\"novelid\":\"1001\",\"chaptercount\":3}", NovelBean.class));
        File blocked = new File(dir.getRoot(), "c0");
        // A non-empty folder named c0 sits where the chapter file goes, so writing it fails.
        assertTrue(new File(blocked, "x").mkdirs());
        Boolean[] opened = {null};
        u.openChapter(0, result -> opened[0] = result);
        TestSupport.waitFor(() -> opened[0] != null);
        assertFalse(opened[0]);

        // The child goes first, because a folder that is not empty cannot be deleted.
        assertTrue(new File(blocked, "x").delete() && blocked.delete());
        opened[0] = null;
        u.openChapter(0, result -> opened[0] = result);
        TestSupport.waitFor(() -> opened[0] != null);
        assertTrue(opened[0]);
        u.setPosition(-1);
        assertEquals("第1章", new String(u.nextLine()).substring(0, 3));
    }

    @Test
    public void anUnreadChapterCountsAsFullSize() throws Exception {
        BookUtil u = book(3);
        // Chapter 1 has no file, so stepping back from chapter 2's start lands at offset
        // POSITION_MASK - 1, as if chapter 1 were full size.
        long back = u.calPos(getChapterBegin(2), -1);
        assertEquals(getChapterBegin(1) + BookUtil.POSITION_MASK - 1, back);
        assertEquals(getChapterBegin(2), u.calPos(back, 1));
        u.setPosition(getChapterBegin(2) + 5);
        // With no file for chapter 2, offset 5 there still does not count as the book's end.
        assertFalse(u.isPosBookEnd());
    }
}
