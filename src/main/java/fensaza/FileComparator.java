/*
 * Orders files newest first by lastModified. Equal times compare as 0, and a missing file, whose
 * time reads as 0, sorts last.
 */
package fensaza;

import com.brilavia.fragment.TrendingStickers;

import java.io.File;
import java.util.Comparator;

/**
 * Newest file first, by last-modified time.
 */
public class FileComparator implements Comparator<File> {
    public FileComparator(TrendingStickers fragment) {
    }

    @Override
    public int compare(File first, File second) {
        return Long.compare(second.lastModified(), first.lastModified());
    }
}
