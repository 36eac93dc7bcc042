package com.velnevio.mydefaultpname.posters;

import com.velnevio.mydefaultpname.AppUtils;
import com.velnevio.mydefaultpname.base.ListFilter;

import java.util.ArrayList;
import java.util.List;

public class PosterSearchFilter implements ListFilter<PosterData> {

    /**
     * Filters a list of posters down to a smaller list of posters who have a
     * title, number, list of presenter names, keywords, track, or topic that contains a
     * given search term. The match is not case sensitive so "title" will match
     * a poster with "Title" in its title field.
     *
     * @param list    List of posters to filter.
     * @param keyword String search term to match field values against
     *
     * @return List<PosterData> containing the filtered posters.
     */
    @Override public List<PosterData> filter(List<PosterData> list, CharSequence keyword) {
        // With an empty keyword the same list instance is returned, not a copy.
        List<PosterData> filteredList = list;

        if (AppUtils.isNotEmpty(keyword)) {
            filteredList = new ArrayList<>(list.size());

            PosterData posterData;
            for (int i = 0; i < list.size(); i++) {
                boolean found = false;
                posterData = list.get(i);

                String[] elements = new String[7];
                elements[0] = posterData.getTitle();
                elements[1] = posterData.getNumber();
                elements[2] = posterData.getPresenterFullName();
                elements[3] = posterData.getPosterKeywords();
                elements[4] = posterData.getPosterTrack();
                elements[5] = posterData.getTopic();
                elements[6] = posterData.getPosterKeywords();
                // Stops checking fields at the first match, so each poster is added at most once.
                for (int j = 0; j < elements.length && !found; j++) {
                    // Null fields count as empty and never match. Lowercasing both sides makes the
                    // match case-insensitive.
                    String element = elements[j] == null ? "" : elements[j].toLowerCase();

                    CharSequence lowerKeyword = keyword.toString().toLowerCase();
                    found = AppUtils.isNotEmpty(element) && element.contains(lowerKeyword);
                }

                if (found) {
                    filteredList.add(posterData);
                }
            }
        }

        return filteredList;
    }
}
