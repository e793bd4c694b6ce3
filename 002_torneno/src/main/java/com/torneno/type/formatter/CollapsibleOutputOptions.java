/*
 * Carries formatting options for collapsible output. A builder starts with internal types hidden
 * and a node limit of 1000, and setOptions sets the internal-types flag from a script dictionary.
 * build then applies any configured node limit before handing both values to the
 * ValueFormatterOptions constructor.
 */
package com.torneno.type.formatter;

import com.torneno.core.Constants;
import com.torneno.core.data.Dictionary;
import com.torneno.suite.cfg.ConfigurationFactory;

import java.util.Optional;

public final class CollapsibleOutputOptions extends ValueFormatterOptions {

  public static final Double NODE_LIMIT_DEFAULT = 1000D;


  private CollapsibleOutputOptions(CollapsibleOutputOptionsBuilder builder) {
    super(
        builder.shouldDisplayInternalTypes,
        builder.nodeLimit
    );
  }

  public static CollapsibleOutputOptionsBuilder builder() {
    return new CollapsibleOutputOptionsBuilder();
  }

  static class CollapsibleOutputOptionsBuilder {

    private boolean shouldDisplayInternalTypes = false;
    private Double nodeLimit = NODE_LIMIT_DEFAULT;

    public CollapsibleOutputOptionsBuilder shouldDisplayInternalTypes(boolean displayInternalTypes) {
      this.shouldDisplayInternalTypes = displayInternalTypes;
      return this;
    }

    public CollapsibleOutputOptions build() {
      // A node limit from the configuration overrides the default
      Optional<Double> nodeLimitOptional = retrieveNodeLimitFromConfiguration();
      // This assigns the builder's own field, so a configured limit also stays for any later build
      // on the same builder. With no configured limit, the default 1000 is kept.
      nodeLimitOptional.ifPresent(nodeLimitValue -> nodeLimit = nodeLimitValue);

      return new CollapsibleOutputOptions(this);
    }

    public CollapsibleOutputOptionsBuilder setOptions(Dictionary options) {
      // The flag must arrive as an Integer; a value of any other type makes this cast throw
      // ClassCastException.
      Integer value = (Integer) options.getAtKey("shouldDisplayInternalTypes");
      // A null value resets the flag to false rather than keeping a value set earlier through
      // shouldDisplayInternalTypes.
      if (value == null) {
        shouldDisplayInternalTypes = false;
      } else {
        shouldDisplayInternalTypes = Constants.BOOLEAN_TRUE.equals(value);
      }
      return this;
    }

    private Optional<Double> retrieveNodeLimitFromConfiguration() {
      Optional<Double> nodeLimit = ConfigurationFactory.getConfiguration(ValueFormatterConfiguration.class).getNodeLimit();
      return nodeLimit;
    }
  }
}
