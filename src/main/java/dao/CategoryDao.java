package dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

import model.CategoryItem;

@Dao
public interface CategoryDao {

    /** In insertion order, which is the order of the feeds file. */
    @Query("SELECT * FROM categories ORDER BY id")
    List<CategoryItem> getAll();

    @Insert
    long insert(CategoryItem category);

    @Query("DELETE FROM categories")
    void deleteAll();
}
