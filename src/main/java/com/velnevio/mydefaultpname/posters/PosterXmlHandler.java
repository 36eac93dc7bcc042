/*
 * SAX handler that builds one PosterData per poster element and sets each child element's trimmed
 * text on the field of the same name. At the poster's end tag it stamps the event ID, copies the
 * bookmark from any stored row with the same poster ID, and saves the poster. Elements outside a
 * poster are ignored.
 */
package com.velnevio.mydefaultpname.posters;

import android.content.Context;

import com.velnevio.mydefaultpname.conference.Conference;
import com.velnevio.mydefaultpname.repository.QueryParams;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.lang.reflect.Field;

/**
 * Reads the poster data ({@code <posters><poster><posterID>…</posterID>…</poster></posters>}, one
 * child element per column) and saves each poster for the event, keeping the user's bookmark.
 */
class PosterXmlHandler extends DefaultHandler {
    private final PosterDao dao;
    private final Conference conference;
    private final StringBuilder text = new StringBuilder();
    private PosterData poster;

    PosterXmlHandler(Context context, Conference conference) {
        this.dao = new PosterDao(context);
        this.conference = conference;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (qName.equals("poster")) {
            poster = new PosterData();
        }
        // Text is collected per element, so each child's value starts empty.
        text.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if (poster == null) {
            return;
        }
        if (qName.equals("poster")) {
            poster.appEventID = conference.getEventId();
            // Keeping the stored bookmark means a fresh download does not undo the user's choice.
            PosterData stored = dao.findOne(new QueryParams().whereEquals("posterID", poster.posterID));
            if (stored != null) {
                poster.bookmarked = stored.bookmarked;
            }
            dao.save(poster);
            poster = null;
        } else {
            set(qName, text.toString().trim());
        }
    }

    private void set(String column, String value) {
        try {
            Field field = PosterData.class.getDeclaredField(column);
            // Long fields are parsed, so "<filesize>2048</filesize>" gives 2048. An unknown
            // element name or a number that won't parse leaves the poster unchanged.
            field.set(poster, field.getType() == long.class ? Long.parseLong(value) : value);
        } catch (NoSuchFieldException | IllegalAccessException | NumberFormatException e) {
            // a column the app does not keep
        }
    }
}
