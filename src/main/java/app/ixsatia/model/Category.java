/*
 * Holds a category's display title and its slug, the key by which CategoryAdapter tracks
 * selections.
 */
package app.ixsatia.model;

/** One category as listed; of the values the server sends, only title and slug are read. */
public class Category {
    public final String title;
    public final String slug;

    public Category(String title, String slug, String id, String image, String parent, String count) {
        this.title = title;
        this.slug = slug;
    }
}
