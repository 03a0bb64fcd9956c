package veltevan.sound;

/**
 * <p>Description: the severity and type filter of the alert sound, set by the
 *  sound option dialog.</p>
 */
public interface SoundOptionFilter
{
    int getTypeFilter();

    int getSeverityFilter();

    void setSeverityFilter(int s);

    void setTypeFilter(int s);

    void defaultFilter();

    /**
     * Puts the severity and type values given to the setters into effect.
     */
    void applySoundSetting();
}
