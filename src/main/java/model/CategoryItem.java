package model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A tab of the feed list; feeds point at it by categoryId. */
@Entity(tableName = "categories")
public class CategoryItem {

    @PrimaryKey(autoGenerate = true)
    public int id;
    public String name;

    public CategoryItem(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
