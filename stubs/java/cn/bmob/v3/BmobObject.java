// Stand-in for the Bmob SDK's cloud record base class (cn.bmob.v3.BmobObject). There is no Bmob
// service here: this is a plain stand-in written from this app's callers. save() keeps the object
// in a local in-memory store, per table, under a generated object id; update() replaces a stored one.
package cn.bmob.v3;

import java.io.Serializable;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

public class BmobObject implements Serializable {

    private static final Map<String, Map<String, BmobObject>> STORE = new ConcurrentHashMap<String, Map<String, BmobObject>>();

    private String objectId;
    private String tableName;

    public BmobObject() {
    }

    protected void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getObjectId() {
        return objectId;
    }

    private Map<String, BmobObject> table() {
        String name = tableName != null ? tableName : getClass().getSimpleName();
        STORE.putIfAbsent(name, new ConcurrentHashMap<String, BmobObject>());
        return STORE.get(name);
    }

    public synchronized void save() {
        if (objectId == null) {
            objectId = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
        }
        table().put(objectId, this);
    }

    public void save(SaveListener<String> listener) {
        save();
        listener.done(objectId, null);
    }

    public void update(String id, UpdateListener listener) {
        Map<String, BmobObject> rows = table();
        if (id == null || !rows.containsKey(id)) {
            listener.done(new BmobException("no " + getClass().getSimpleName() + " with objectId " + id));
            return;
        }
        objectId = id;
        rows.put(id, this);
        listener.done(null);
    }
}
