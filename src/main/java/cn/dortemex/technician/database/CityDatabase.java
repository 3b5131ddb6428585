/*
 * Keeps a local SQLite list of city names and their pinyin. copyDBFile builds the city table once
 * from a CSV asset. getAllCities and searchCity read it back as City objects sorted by pinyin.
 * Every query opens the database, reads all rows and closes it again, so copyDBFile must have run
 * first or the city table will not exist.
 */
package cn.dortemex.technician.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.dortemex.technician.model.City;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 城市数据库：城市名和拼音，数据来自 assets/city.csv（每行“城市名,拼音”）。
 */
public class CityDatabase {

	private static final String DB_NAME = "city.db";
	private static final String ASSET_NAME = "city.csv";

	private Context context;

	public CityDatabase(Context context) {
		this.context = context;
	}

	/**
	 * Fills the city database from the bundled list the first time; later calls find the file
	 * and do nothing.
	 */
	public void copyDBFile() {
		// The database file existing is the only check. A second call returns here without reading
		// the asset.
		if (context.getDatabasePath(DB_NAME).exists()) {
			return;
		}
		SQLiteDatabase db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
		// All inserts run in one transaction, committed only after the whole file has been read;
		// an IOException rolls it back.
		db.beginTransaction();
		try {
			db.execSQL("CREATE TABLE city (name TEXT, pinyin TEXT)");
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getAssets().open(ASSET_NAME), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Only lines with exactly two comma-separated fields become rows. A blank line, or
				// a name that itself contains a comma, is skipped.
				String[] fields = line.split(",");
				if (fields.length == 2) {
					db.execSQL("INSERT INTO city (name, pinyin) VALUES (?, ?)", fields);
				}
			}
			reader.close();
			db.setTransactionSuccessful();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	public List<City> getAllCities() {
		return query("SELECT name, pinyin FROM city ORDER BY pinyin", null);
	}

	/**
	 * Cities whose name contains keyword or whose pinyin starts with it.
	 */
	public List<City> searchCity(String keyword) {
		return query("SELECT name, pinyin FROM city WHERE name LIKE ? OR pinyin LIKE ? ORDER BY pinyin",
				new String[] { "%" + keyword + "%", keyword + "%" });
	}

	private List<City> query(String sql, String[] args) {
		List<City> cities = new ArrayList<City>();
		SQLiteDatabase db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
		Cursor cursor = db.rawQuery(sql, args);
		while (cursor.moveToNext()) {
			cities.add(new City(cursor.getString(0), cursor.getString(1)));
		}
		cursor.close();
		db.close();
		return cities;
	}
}
