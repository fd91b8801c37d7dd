/*
 * Keeps a reading cursor over a novel whose chapters are fetched through DataManager on demand and
 * stored as UTF-16LE files in the app's external cache directory. The cursor is one long that
 * packs a chapter index and a character offset; movePosNext and movePosPre step it one char at a
 * time, and next/pre, nextLine/preLine and calPos build on them. current() loads the cursor's
 * chapter through block(), which reads the file into a weakly held array, and asks openChapter()
 * to fetch neighbouring chapters that have no file yet. openBook() must be called first, since
 * nearly every method reads the book and its chapter count.
 */
package com.landeza.novel.utils;

import com.landeza.novel.app.BaseApplication;
import com.landeza.novel.bean.Cache;
import com.landeza.novel.bean.NovelBean;
import com.landeza.novel.bean.NovelCatalogueBean;
import com.landeza.novel.bean.NovelChapterBean;
import com.landeza.novel.db.DBManager;
import com.landeza.novel.mvp.manager.DataManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class For book opration
 */
public class BookUtil {

    /**
     * Directory for chapter files; it is read once when the class loads, so the application
     * context must already exist by then.
     */
    private static final String cachedPath = BaseApplication.getContext().getExternalCacheDir() + File.separator;

    /**
     * Sentinel returned by the char readers when there is no character: before the book, after a
     * move that failed, or outside a chapter that is not loaded.
     */
    public static final char INVALID_CHAR = 0xFFFF;

    // position layout: chapter id in the high 32 bits, offset inside the chapter in the low 32 bits

    // get current chapter id
    public static int getChapterId(long position) {
        // Arithmetic shift, so the sentinel position -1 yields chapter -1; e.g. (5L << 32) + 7
        // gives 5.
        return (int) (position >> POSITION_BITS);
    }

    public static final int POSITION_BITS = 32;
    /**
     * Low 32 bits set (4294967295); it is also the assumed chapter size while a chapter's length
     * is unknown, so movement keeps advancing inside a chapter that is not loaded.
     */
    public static final long POSITION_MASK = (1L << POSITION_BITS) - 1L;

    public static final String TAG = "BookUtil";

    /**
     * Keyed by the chapter index as a decimal string; each entry holds a weakly referenced char
     * array, its length and an in-flight download flag. block() creates the entries, so a missing
     * entry means the chapter was never looked at.
     */
    protected Map<String, Cache> mChapterCaches = new HashMap<String, Cache>();


    /**
     * Packed cursor; -1 means before the first character of the book, and isPosBookBegin() treats
     * any negative value that way.
     */
    private long position = 0L;


    /**
     * Set by openBook(); methods that read the chapter count throw NullPointerException while it
     * is null.
     */
    private NovelBean mBook = null;

    //章节目录缓存
    private List<NovelCatalogueBean.DataBean> mCatalogue = null;

    /**
     * Creates only the last directory level of the cache path, and only if it is missing.
     */
    public BookUtil() {
        final File file = new File(cachedPath);
        if (!file.exists()) file.mkdir();
    }


    /**
     * open book
     *
     * @param book
     * @throws IOException
     */
    public synchronized void openBook(NovelBean book) throws IOException {
        // getCatalogue() reads mBook, so it has to be assigned first; the chapter count it may
        // adjust is what the movement methods bound against.
        mBook = book;
        getCatalogue();
    }

    private void cleanCacheFile() {
        File f = new File(cachedPath);
        if (!f.exists()) {
            f.mkdir();
        } else {
            File[] files = f.listFiles();
            for (int i = 0; i < files.length; ++i) {
                files[i].delete();
            }
        }
    }

    // is current position is at the end of book
    public boolean isPosBookEnd() {

        long chapterid = position >> POSITION_BITS; // getChapterId

        final long position_block = position & POSITION_MASK; // get cur offset in cur chapter
        // A chapter that is not loaded counts as POSITION_MASK long, so the end is only reported
        // once the last chapter's size is cached.
        long block_size = mChapterCaches.get(String.valueOf(chapterid)) != null ? mChapterCaches.get(String.valueOf(chapterid)).getSize() : POSITION_MASK;

        // True only in the last chapter at or past its final char; e.g. a 10-char last chapter
        // ends at offset 9. An empty cached chapter gives size - 1 = -1, so any offset there
        // counts as the end.
        return (position >= 0) && (chapterid == mBook.getchaptercount() - 1) && (position_block >= block_size - 1);
    }

    // current position is at the begin of book
    public boolean isPosBookBegin() {
        return position < 0;
    }

    public boolean movePosNext() {
        if (isPosBookEnd()) return false;

        // Steps from the before-book sentinel onto chapter 0, offset 0.
        if (position == -1) {
            ++position;
            return true;
        }

        long chapterid = position >> POSITION_BITS; // getChapterId

        final long position_block = position & POSITION_MASK; // get cur offset in cur block
        final long block_size = mChapterCaches.get(String.valueOf(chapterid)) != null ? mChapterCaches.get(String.valueOf(chapterid)).getSize() : POSITION_MASK;

        // Within the chapter it advances by one; at the last char it jumps to offset 0 of the next
        // chapter, e.g. chapter 2 of size 10 at offset 9 becomes 3L << 32.
        if (position_block < block_size - 1) {
            position = (chapterid << POSITION_BITS) + (position_block + 1);
        } else if (chapterid < mBook.getchaptercount() - 1) {
            position = ((chapterid + 1) << POSITION_BITS) + 0;
        } else {
            return false;
        }

        return true;
    }

    public boolean movePosPre() {
        if (isPosBookBegin()) return false;

        // Offset 0 of chapter 0 is the book's first char, so stepping back lands on the -1
        // sentinel.
        if (position == 0) {
            --position;
            return true;
        }

        long chapterid = position >> POSITION_BITS; // getChapterId

        final long position_block = position & POSITION_MASK; // get cur offset in cur block

        // Inside a chapter it steps back one; at offset 0 it goes to the previous chapter's last
        // char, e.g. chapter 4 of size 10 gives (4L << 32) + 9, or to POSITION_MASK - 1 if that
        // size is not cached yet.
        if (position_block > 0) {
            position = (chapterid << POSITION_BITS) + (position_block - 1);
        } else if (chapterid > 0) {


            chapterid = chapterid - 1;
            MyLog.i(TAG, "movePosPre,chapterid=" + chapterid);
            position = (chapterid << POSITION_BITS) + (mChapterCaches.get(String.valueOf(chapterid)) != null ? (mChapterCaches.get(String.valueOf(chapterid)).getSize() - 1) : POSITION_MASK - 1);
        } else {
            return false;
        }

        return true;
    }

    /**
     * move position
     *
     * @param num more than 0, move forward ,or move back
     */
    public long calPos(long _position, int num) {
        // Runs the moves on the shared cursor and then restores it; the walk stops early at either
        // edge of the book. A num of 0 runs the backward loop zero times and returns _position
        // unchanged.
        final long tmp_position = position;
        position = _position;
        if (num > 0) {
            for (int i = 0; i < num; ++i) {
                if (!movePosNext())
                    break;
            }
        } else {
            for (int i = 0; i < -num; ++i) {
                if (!movePosPre())
                    break;
            }
        }
        final long res = position;
        position = tmp_position;
        return res;
    }


    /**
     * move pos next, return next char
     *
     * @param out 1 to return cur pos , 0 to not return
     * @return char
     */
    public char next(boolean out) {
        final long _position = position;
        if (movePosNext()) {
            final char res = current();
            // With out true the char is only peeked, because the cursor is put back after reading
            // it; on a failed move the cursor has not changed at all.
            if (out) position = _position;
            return res;
        }
        return INVALID_CHAR;
    }

    /**
     * move pos pre, return previous char
     *
     * @param out 1 to return cur pos
     * @return char
     */
    public char pre(boolean out) {
        final long _position = position;
        if (movePosPre()) {
            final char res = current();
            if (out) position = _position;
            return res;
        }
        return INVALID_CHAR;
    }


    /**
     * Reads from the char after the cursor, not the one at it, and leaves the cursor on the last
     * char consumed; it returns null only when already at the book end.
     */
    public char[] nextLine() {
        if (isPosBookEnd()) return null;

        String text = "";
        // An INVALID_CHAR, such as one from a chapter that is not loaded yet, ends the line early.
        for (; !isPosBookEnd(); ) {
            final char ch1 = next(false);
            MyLog.i(TAG, "word1=" + ch1);
            if (ch1 == INVALID_CHAR) break;
            MyLog.i(TAG, "word2=" + ch1);
            // A CR stays out of the line only when the next char is LF: the peek leaves the cursor
            // on the CR, and next(false) then consumes the LF. A lone CR is kept as text.
            if (("" + ch1).equals("\r") && ("" + next(true)).equals("\n")) {
                next(false);
                break;
            }
            text += ch1;
        }
        MyLog.i(TAG, "line=" + text);
        return text.toCharArray();
    }

    public char[] preLine() {
        if (isPosBookBegin()) return null;

        String text = "";
        for (; !isPosBookBegin(); ) {
            final char ch1 = pre(false);
            MyLog.i(TAG, "word1=" + ch1);
            // Running out of chars with nothing collected gives null, whereas nextLine returns an
            // empty array in that case.
            if (ch1 == INVALID_CHAR) {
                if (text.length() > 0)
                    break;
                return null;
            }
            MyLog.i(TAG, "word2=" + ch1);
            // An LF preceded by CR ends the line, and pre(false) consumes the CR so both are
            // skipped.
            if (("" + ch1).equals("\n") && ("" + pre(true)).equals("\r")) {
                pre(false);
                break;
            }
            text = ch1 + text;
            // Stops after taking a chapter's first char, so a line read backwards never spans two
            // chapters.
            if(isChapterBegin()) break;
        }
        MyLog.i(TAG, "line=" + text);
        return text.toCharArray();
    }

    /**
     * return cur char
     *
     * @return cur char
     */
    public char current() {
        if (position < 0) return INVALID_CHAR;

        final long chapterid = position >> POSITION_BITS; // getChapterId
        final long position_block = position & POSITION_MASK; // get cur offset in cur block

        // block() returns null while the chapter has no file yet, which leads to INVALID_CHAR
        // below.
        char[] block = block((int) chapterid);
        // prefetch the neighbouring chapters
        if (chapterid > 0) {
            // Neighbours are requested without a listener so they get fetched before the cursor
            // crosses into them; openChapter ignores a chapter that is already downloading.
            char[] preBlock = block((int) chapterid - 1);
            if (preBlock == null)
                openChapter((int) chapterid - 1, null);
        }
        if (chapterid < mBook.getchaptercount() - 1) {
            char[] nextBlock = block((int) chapterid + 1);
            if (nextBlock == null)
                openChapter((int) chapterid + 1, null);
        }

        // The bound check covers the POSITION_MASK size assumed while the chapter was not loaded.
        if (block != null && position_block < block.length)
            return block[(int) position_block];
        else
            return INVALID_CHAR;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public String getChapterName(int chapterid) {
        // Any lookup failure, such as an index past the catalogue, yields an empty string, and so
        // does a catalogue that is not loaded yet.
        try {
            return mCatalogue != null ? mCatalogue.get(chapterid).getchaptername() : "";
        } catch (Exception ex) {

        }
        return "";
    }


    public static long getChapterBegin(int chapterid) {
        // The long cast matters: Java uses only the low five bits of an int shift distance, so an
        // int shifted by 32 is not shifted at all. E.g. chapter 3 gives 12884901888.
        long position = ((long) chapterid) << POSITION_BITS;
        MyLog.i(TAG, "getChapterBegin,chapterid=" + chapterid + ",begin=" + position);
        return position;
    }

    public boolean isChapterBegin() {
        // The -1 sentinel has all low bits set, so it never counts as a chapter begin.
        return (position & POSITION_MASK) == 0;
    }

    public int getChapterCount() {
        return mBook.getchaptercount();
    }


    protected String fileName(int blockId) {
        // E.g. novel id 42, chapter 7 gives <cache dir>/42_7; openChapter writes the same name
        // that block() reads.
        return cachedPath + mBook.getnovelid() + "_" + blockId;
    }


    public char[] block(int blockId) {


        // Creating the entry here lets openChapter rely on it existing after its own block() call.
        Cache cache = mChapterCaches.get(String.valueOf(blockId));
        if (cache == null) {
            cache = new Cache();
            mChapterCaches.put(String.valueOf(blockId), cache);
        }

        char[] block;

        // The WeakReference may have been cleared by the garbage collector, in which case the file
        // is read again.
        if (cache.getData() != null && cache.getData().get() != null) {
            block = cache.getData().get();
            return block;
        }


        try {
            File f = new File(fileName(blockId));
            // A missing file has length 0; opening the FileInputStream below then throws, and the
            // method returns null.
            final int size = (int) f.length();
            if (size < 0) {
                MyLog.i(TAG, "Error during reading 1" + (fileName(blockId)));
                return null;
            }

            // UTF-16LE stores each char in two bytes, so a 200-byte file gives 100 chars.
            block = new char[size / 2];
            InputStreamReader streamReader = new InputStreamReader(new FileInputStream(f), "UTF-16LE");
            try {
                // A single read must fill the whole array; otherwise null is returned and nothing
                // is cached.
                if (streamReader.read(block) != block.length) {
                    MyLog.i(TAG, "Error during reading 2" + (fileName(blockId)));
                    return null;
                }
            } finally {
                streamReader.close();
            }

            cache.setData(new WeakReference<>(block));
            // The size is kept next to the weak reference, so movement can still bound offsets
            // after the array has been collected.
            cache.setSize(block.length);

        } catch (IOException e) {
            MyLog.i(TAG, "Error during reading 3" + (fileName(blockId)));
            return null;
        }

        return block;
    }


    public void openChapter(final int chapterid, final OnChapterOpenListener chapterOpenListener) {
        // A chapter that can already be read reports success at once.
        if (block(chapterid) != null) {
            if (chapterOpenListener != null)
                chapterOpenListener.onOpen(true);
            return;
        }

        final Cache cache = mChapterCaches.get(String.valueOf(chapterid));
        // A chapter that is already downloading returns without calling the listener, so a second
        // caller is not notified by this call.
        if (cache == null || cache.getIsCaching()) {
            return;
        }

        MyLog.i(TAG, "openChapter,begin cache chapter,chapterid=" + chapterid);
        // The flag is set before the request so the prefetches from current() do not start
        // duplicate downloads.
        cache.setIsCaching(true);
        DataManager.getInstance().novelChapter(BaseApplication.getCurrentUser().getaccesstoken(), BaseApplication.getCurrentUser().getaccesstype(),
                mBook.getnovelid(), chapterid, new Observer<NovelChapterBean.DataBean>() {

                    @Override
                    public void onError(Throwable e) {
                        MyLog.i(TAG, "onError,e.getMessage()" + e.getMessage());
                        // Clearing the flag lets a later openChapter call retry.
                        cache.setIsCaching(false);
                        if (chapterOpenListener != null)
                            chapterOpenListener.onOpen(false);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }


                    @Override
                    public void onNext(NovelChapterBean.DataBean data) {
                        MyLog.i(TAG, "cacheChapter,onNext,chapterid=" + chapterid);
                        try {
                            File f = new File(fileName(chapterid));
                            if (!f.exists())
                                f.createNewFile();

                            OutputStreamWriter streamWriter = new OutputStreamWriter(new FileOutputStream(fileName(chapterid)), "UTF-16LE");
                            try {
                                // The title becomes the chapter's first line and each part ends in
                                // CRLF, which is what nextLine and preLine split on.
                                streamWriter.write(data.getchaptername().toCharArray());
                                streamWriter.write("\r\n".toCharArray());
                                streamWriter.write(data.getcontent().toCharArray());
                                streamWriter.write("\r\n".toCharArray());
                            } finally {
                                streamWriter.close();
                            }

                            // Cleared whether or not the reread succeeds, so a later openChapter
                            // call can fetch again.
                            cache.setIsCaching(false);
                            // Re-reading through block() fills the cache entry and checks that the
                            // written file reads back whole.
                            char[] result = block(chapterid);

                            if (chapterOpenListener != null) {
                                if (result != null)
                                    chapterOpenListener.onOpen(true);
                                else
                                    chapterOpenListener.onOpen(false);
                            }

                        } catch (IOException e) {
                            MyLog.i(TAG, "cacheChapter,e.getMessage()" + e.getMessage());
                            // A partly written file would later read as the whole chapter.
                            new File(fileName(chapterid)).delete();
                            cache.setIsCaching(false);
                            if (chapterOpenListener != null)
                                chapterOpenListener.onOpen(false);
                        }
                    }
                });
    }

    private boolean isGettingCatalogue = false;

    public synchronized void getCatalogue() {
        try {
            List<NovelCatalogueBean.DataBean> catalogue = DBManager.getInstance(BaseApplication.getContext()).getCatalogue(mBook.getnovelid());
            // The count is captured before the stored catalogue can overwrite it, so the check
            // below compares against the book's own count.
            int chapterCount = mBook.getchaptercount();
            if (catalogue != null && catalogue.size() > 0) {
                mCatalogue = catalogue;
                mBook.setchaptercount(mCatalogue.size());
            }
            // Fetches when the book has no count or the stored catalogue disagrees with it, e.g. a
            // count of 120 against 118 stored rows. A null stored catalogue with a nonzero count
            // fetches nothing and leaves mCatalogue as it was.
            if (chapterCount == 0 || (catalogue != null && catalogue.size() != chapterCount)) {
                // Allows one request at a time; onNext and onError reset the flag.
                if (!isGettingCatalogue) {
                    MyLog.i(TAG, "getCatalogue,begin get catalogue,novelid=" + mBook.getnovelid());
                    isGettingCatalogue = true;
                    DataManager.getInstance().novelCatalogue(BaseApplication.getCurrentUser().getaccesstoken(), BaseApplication.getCurrentUser().getaccesstype(), mBook.getnovelid(), 0, 0xFFFF,
                            new Observer<List<NovelCatalogueBean.DataBean>>() {
                                @Override
                                public void onError(Throwable e) {
                                    MyLog.i(TAG, "onError,e.getMessage()" + e.getMessage());
                                    isGettingCatalogue = false;
                                }

                                @Override
                                public void onComplete() {

                                }

                                @Override
                                public void onSubscribe(Disposable d) {

                                }


                                @Override
                                public void onNext(List<NovelCatalogueBean.DataBean> data) {
                                    MyLog.i(TAG, "getCatalogue,onNext,novelid=" + mBook.getnovelid());
                                    try {
                                        if (data != null && data.size() > 0) {
                                            mCatalogue = data;
                                            mBook.setchaptercount(mCatalogue.size());
                                            // Stored rows are deleted before the new list is
                                            // saved, so the database holds only the latest
                                            // catalogue.
                                            DBManager.getInstance(BaseApplication.getContext()).deleteCatalogue(mBook.getnovelid());
                                            DBManager.getInstance(BaseApplication.getContext()).saveCatalogue(mBook.getnovelid(), mCatalogue);
                                        }
                                        isGettingCatalogue = false;
                                    } catch (Exception e) {
                                        MyLog.i(TAG, "getCatalogue,e.getMessage()" + e.getMessage());
                                        isGettingCatalogue = false;
                                    }
                                }
                            });
                }
            }
        } catch (Exception ex) {
            // Any failure, including a null mBook, is only printed, and the catalogue is left
            // unchanged.
            ex.printStackTrace();
        }
    }

    public List<NovelCatalogueBean.DataBean> getCatalogueList() {
        // Returns the shared list itself, which a later catalogue fetch replaces.
        return mCatalogue;
    }


    /**
     * Told once per openChapter call whether the chapter became readable, except when that chapter
     * was already downloading.
     */
    public interface OnChapterOpenListener {
        void onOpen(boolean result);
    }

}
