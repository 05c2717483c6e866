// Stand-in for Forge, which no registry here serves: only what the mod calls.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /** Takes each value from the config; one that is missing or invalid is set to its default. */
    public void setConfig(CommentedConfig config) {
        for (ConfigValue<?> value : values) {
            boolean absent = !config.contains(value.path);
            if (!value.valid.test(config.get(value.path))) config.set(value.path, value.defaultValue);
            if (absent) config.setComment(value.path, " " + value.comment);
            value.value = config.get(value.path);
        }
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            // Forge also appends the allowed range to the entry's comment, while this stub writes
            // the comment exactly as given.
            return add(new IntValue(path, defaultValue, v -> v instanceof Integer i && i >= min && i <= max));
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path, defaultValue, v -> v instanceof Boolean));
        }

        private <V extends ConfigValue<?>> V add(V value) {
            value.comment = comment;
            comment = null;
            values.add(value);
            return value;
        }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(values); }
    }

    public static class ConfigValue<T> {
        private final String path;
        private final T defaultValue;
        private final Predicate<Object> valid;
        String comment;
        private Object value;

        ConfigValue(String path, T defaultValue, Predicate<Object> valid) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.valid = valid;
            this.value = defaultValue;
        }

        @SuppressWarnings("unchecked")
        public T get() { return (T) value; }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, int defaultValue, Predicate<Object> valid) {
            super(path, defaultValue, valid);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue, Predicate<Object> valid) {
            super(path, defaultValue, valid);
        }
    }
}
