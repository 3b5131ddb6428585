/*
 * Generic holder with one public, mutable reference field and plain get and set.
 */
package cn.dortemex.technician.util;

public class TecHolder<T> {
    public T tec;

    public void setTec(T tec) {
        this.tec = tec;
    }

    public T getTec() {
        return tec;
    }
}
