package html;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import model.Entry;

/**
 * Reads the articles of an HTML page (its article elements) into new entries of a feed: title and
 * link from the first heading (else the first link), date from time, description from the first
 * paragraph, content the article's markup, author, first image and first audio/video source.
 * Addresses resolve against the page's address, or its canonical link when it came from a stream;
 * articles without a link are left out.
 */
public class HtmlParser {

    /** The tag its callers build it with (7); it selects nothing. */
    public final int kind;

    public HtmlParser(int kind) {
        this.kind = kind;
    }

    public List<Entry> parseEntryStream(int feedId, InputStream in) throws IOException {
        return parseEntryDocument(feedId, Jsoup.parse(in, null, ""));
    }

    public List<Entry> parseEntryDocument(int feedId, Document document) {
        if (document.baseUri().isEmpty()) {
            document.setBaseUri(document.select("link[rel=canonical]").attr("href"));
        }
        List<Entry> entries = new ArrayList<>();
        for (Element article : document.select("article")) {
            Element heading = article.selectFirst("h1, h2, h3, h4");
            Element anchor = heading == null ? null : heading.selectFirst("a[href]");
            if (anchor == null) {
                anchor = article.selectFirst("a[href]");
            }
            String link = anchor == null ? "" : anchor.absUrl("href");
            if (link.isEmpty()) {
                continue;
            }
            Element time = article.selectFirst("time");
            String date = time == null ? "" : time.hasAttr("datetime") ? time.attr("datetime") : time.text();
            Element paragraph = article.selectFirst("p");
            Element author = article.selectFirst("[rel=author], [itemprop=author], .author");
            Element image = article.selectFirst("img[src]");
            Element media = article.selectFirst("video[src], audio[src], video source[src], audio source[src]");
            entries.add(new Entry(0, feedId, (heading != null ? heading : anchor).text(), paragraph == null ? "" : paragraph.text(),
                    article.html(), date, link, author == null ? "" : author.text(), image == null ? null : image.absUrl("src"),
                    media == null ? null : media.absUrl("src"), false, false, false));
        }
        return entries;
    }
}
