package model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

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
