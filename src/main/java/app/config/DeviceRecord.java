package app.config;

/**
 * Базовая информация о списке устройств с которыми мы можем работать.
 */
public class DeviceRecord {
    /**
     * Имя устройства
     */
    public String name = "";
    /**
     * Тип устройства
     */
    public int type = 0;
    /**
     * Адрес устройства
     */
    public String address = "";
    /**
     * Описание устройства
     */
    public String description = "";
    /**
     * enabled and autoConnect default to false, like the other fields' empty defaults.
     */
    public boolean enabled = false;
    public boolean autoConnect = false;

    /**
     * Package-private, so records are created only inside app.config.
     */
    DeviceRecord() {}
}
