package app.media;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.parser.Parser;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import model.Entry;
import model.SearchItem;
import wrapper.ActivityUtils;

/**
 * Reads feed items into new entries of a feed: RSS items and Atom entries, and the JSON answers of
 * feed searches (an array of posts, or an object holding one under "posts" or "items"). An item
 * without a link takes its guid/id when that is a web address, else it is left out (the workers
 * match stored rows by link). Missing texts are "", a missing date gives pubDate "" and timestamp
 * 0, missing image and media addresses null.
 */
public class RssParser {

    /** The tag its callers build it with (5); it selects nothing. */
    public final int kind;

    public RssParser(int kind) {
        this.kind = kind;
    }

    /** An RSS or Atom feed, or a search's JSON array of posts. */
    public List<Entry> parseEntryStream(int feedId, InputStream in) throws IOException {
        BufferedInputStream buffered = new BufferedInputStream(in);
        buffered.mark(1);
        boolean jsonArray = buffered.read() == '[';
        buffered.reset();
        if (jsonArray) {
            try {
                return parsePosts(feedId, new JSONArray(ActivityUtils.readStream(buffered)));
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
        return parseEntryDocument(feedId, Jsoup.parse(buffered, null, "", Parser.xmlParser()));
    }

    /** Also reads a feed that jsoup parsed as HTML (where a link's address follows its empty tag). */
    public List<Entry> parseEntryDocument(int feedId, Document document) {
        List<Entry> entries = new ArrayList<>();
        for (Element item : document.select("item, entry")) {
            String link = linkOf(item);
            if (link.isEmpty()) {
                continue;
            }
            String description = text(item, "description", "summary");
            String content = text(item, "content:encoded", "content");
            Element author = child(item, "author", "dc:creator");
            Element authorName = author == null ? null : child(author, "name");
            String imageUrl = null;
            String mediaUrl = null;
            for (Element media : item.getAllElements()) {
                String name = media.normalName();
                String url = media.hasAttr("url") ? media.attr("url") : media.attr("href");
                String type = media.hasAttr("medium") ? media.attr("medium") : media.attr("type");
                if (url.isEmpty() || !(name.equals("enclosure") || name.startsWith("media:") || media.attr("rel").equals("enclosure"))) {
                    continue;
                }
                if (imageUrl == null && (type.startsWith("image") || name.equals("media:thumbnail"))) {
                    imageUrl = url;
                } else if (mediaUrl == null && (type.startsWith("audio") || type.startsWith("video"))) {
                    mediaUrl = url;
                }
            }
            if (imageUrl == null) {
                Element image = Jsoup.parse(content + description).selectFirst("img[src]");
                imageUrl = image == null ? null : image.attr("src");
            }
            entries.add(newEntry(feedId, text(item, "title"), description, content.isEmpty() ? description : content,
                    text(item, "pubDate", "dc:date", "published", "updated"), link,
                    authorName != null ? authorName.text() : author != null ? author.text() : "", imageUrl, mediaUrl));
        }
        return entries;
    }

    public List<Entry> parseEntryObject(int feedId, JSONObject json) {
        return parsePosts(feedId, postsOf(json));
    }

    public List<SearchItem> parseSearchObject(int feedId, JSONObject json) {
        return toSearchItems(parsePosts(feedId, postsOf(json)));
    }

    public List<SearchItem> parseSearchArray(int feedId, JSONArray json) {
        return toSearchItems(parsePosts(feedId, json));
    }

    private static Entry newEntry(int feedId, String title, String description, String content, String date, String link,
                                  String author, String imageUrl, String mediaUrl) {
        return new Entry(0, feedId, title, description, content, date, link, author, imageUrl, mediaUrl, false, false, false);
    }

    private static String linkOf(Element item) {
        for (Element link : item.children()) {
            if (!link.normalName().equals("link")) {
                continue;
            }
            if (link.hasAttr("href")) {
                if (link.attr("rel").isEmpty() || link.attr("rel").equals("alternate")) {
                    return link.attr("href").trim();
                }
            } else if (!link.text().isEmpty()) {
                return link.text().trim();
            } else {
                Node next = link.nextSibling();
                if (next instanceof TextNode && !((TextNode) next).isBlank()) {
                    return ((TextNode) next).text().trim();
                }
            }
        }
        String guid = text(item, "guid", "id");
        return guid.startsWith("http") ? guid : "";
    }

    /** The first direct child named by one of the tags, in the order given. */
    private static Element child(Element parent, String... tags) {
        for (String tag : tags) {
            for (Element child : parent.children()) {
                if (child.normalName().equals(tag.toLowerCase(Locale.ROOT))) {
                    return child;
                }
            }
        }
        return null;
    }

    /** A child's text, or its markup when it holds elements (Atom xhtml content); "" without one. */
    private static String text(Element parent, String... tags) {
        Element child = child(parent, tags);
        if (child == null) {
            return "";
        }
        return (child.children().isEmpty() ? child.wholeText() : child.html()).trim();
    }

    private static JSONArray postsOf(JSONObject json) {
        JSONArray posts = json.optJSONArray("posts");
        return posts != null ? posts : json.optJSONArray("items");
    }

    /** WordPress posts ({"rendered": ...} texts) and JSON Feed items. */
    private static List<Entry> parsePosts(int feedId, JSONArray posts) {
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; posts != null && i < posts.length(); i++) {
            JSONObject post = posts.optJSONObject(i);
            String link = post == null ? "" : string(post, "link", "URL", "url");
            if (link.isEmpty()) {
                continue;
            }
            String content = string(post, "content", "content_html");
            JSONObject author = post.optJSONObject("author");
            String imageUrl = string(post, "featured_image", "jetpack_featured_media_url", "image");
            if (imageUrl.isEmpty()) {
                Element image = Jsoup.parse(content).selectFirst("img[src]");
                imageUrl = image == null ? null : image.attr("src");
            }
            entries.add(newEntry(feedId, string(post, "title"), string(post, "excerpt", "summary"), content,
                    string(post, "date", "date_published"), link,
                    author != null ? author.optString("name") : post.opt("author") instanceof String ? post.optString("author") : "",
                    imageUrl, null));
        }
        return entries;
    }

    /** The first non-empty value of the keys, a string or an object's "rendered" string. */
    private static String string(JSONObject post, String... keys) {
        for (String key : keys) {
            Object value = post.opt(key);
            String text = value instanceof JSONObject ? ((JSONObject) value).optString("rendered")
                    : value instanceof String ? (String) value : "";
            if (!text.isEmpty()) {
                return text.trim();
            }
        }
        return "";
    }

    private static List<SearchItem> toSearchItems(List<Entry> entries) {
        List<SearchItem> items = new ArrayList<>();
        for (Entry e : entries) {
            items.add(new SearchItem(0, e.feedId, e.title, e.description, e.content, e.pubDate, e.link, e.author,
                    e.imageUrl, e.mediaUrl, false, false, false));
        }
        return items;
    }
}
