/*
 * Persistable record that pairs a user name with an integer local version number. The @Id
 * annotation from xUtils marks id as the primary-key column when xUtils' database layer stores the
 * record; the two-argument constructor leaves id at 0.
 */
package cn.dortemex.technician.model;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

public class LocalVersion implements Serializable {
	@Id
	private int id;
	private int localversion;
	private String username;
	public LocalVersion() {}
	public LocalVersion(int localversion, String username) {
		super();
		this.localversion = localversion;
		this.username = username;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getLocalversion() {
		return localversion;
	}
	public void setLocalversion(int localversion) {
		this.localversion = localversion;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	
	
	
}
