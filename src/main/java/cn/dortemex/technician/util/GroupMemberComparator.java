/*
 * Orders group members by sort letters. "#" sorts before every other value and "@" after every
 * other value, equal letters tie, and the rest follow String.compareTo.
 */
package cn.dortemex.technician.util;

import cn.dortemex.technician.model.GroupMemberModel;

import java.util.Comparator;

public class GroupMemberComparator implements Comparator<GroupMemberModel> {
    @Override
    public int compare(GroupMemberModel e1, GroupMemberModel e2) {
        if (e1.getSortLetters().equals(e2.getSortLetters())) {
            return 0;
        }
        if (e1.getSortLetters().equals("@")
                || e2.getSortLetters().equals("#")) {
            return 1;
        } else if (e1.getSortLetters().equals("#")
                || e2.getSortLetters().equals("@")) {
            return -1;
        } else {
            return e1.getSortLetters().compareTo(e2.getSortLetters());
        }
    }

}
