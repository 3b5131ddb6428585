/*
 * Holds one configuration name and its value, both as strings. EmpiricValue is never parsed here,
 * so any numeric meaning must be read out by the caller.
 */
package cn.dortemex.technician.model;

public class ExperStrategyModel {
    private String ConfigurationName;
    private String EmpiricValue;

    public String getConfigurationName() {
        return ConfigurationName;
    }

    public void setConfigurationName(String configurationName) {
        ConfigurationName = configurationName;
    }

    public String getEmpiricValue() {
        return EmpiricValue;
    }

    public void setEmpiricValue(String empiricValue) {
        EmpiricValue = empiricValue;
    }
}
