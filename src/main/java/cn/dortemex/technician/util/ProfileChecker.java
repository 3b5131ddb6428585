/*
 * Reports whether the current GlobalState technician has a non-empty ID number, or a non-empty
 * email, reading the technician fresh on each call.
 */
package cn.dortemex.technician.util;

public class ProfileChecker {
    public static boolean finishTecInfo(){
        return (GlobalState.getTechnician() != null && GlobalState.getTechnician().getIDNumber() != null && !GlobalState.getTechnician().getIDNumber().equals(""));
    }

    public static boolean finishPerson(){
        return (GlobalState.getTechnician() != null && GlobalState.getTechnician().getEmail() != null && !GlobalState.getTechnician().getEmail().equals(""));
    }
}
