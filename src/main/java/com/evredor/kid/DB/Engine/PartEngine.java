/*
 * Reads and writes a Part's downloaded flag, stored as the text "1" or "0", and lists a user's
 * parts in a chapter. The two setters do nothing for a null part.
 */
package com.evredor.kid.DB.Engine;

import com.evredor.kid.DB.Mapping.Learning.Chapter;
import com.evredor.kid.DB.Mapping.Learning.Part;
import com.evredor.kid.DB.Mapping.User;

import java.util.List;

public class PartEngine {

    public void setDownloadedPart(Part part) {
        if (part != null) {
            part.setDownloaded("1");
            part.save();
        }
    }

    public void setPartUnDownloaded(Part part) {

        if (part != null) {
            part.setDownloaded("0");
            part.save();
        }
    }

    /**
     * Any flag other than "0" counts as downloaded, and a null part also reports true.
     */
    public Boolean isDownloaded(Part part) {

        if (part != null) {
            return !part.getDownloaded().equals("0");
        }

        return true;
    }

    public static List<Part> getAllParts(User user, Chapter chapter) {

        // Matches parts by the user's id and the chapter's code.
        List<Part> parts = Part.find(Part.class, "user = ? and chaptercode = ?", user.getUserId(), chapter.getCode());

        return parts;
    }
}
