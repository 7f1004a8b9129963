package com.yahoo.uda.yi13n;

import com.yahoo.uda.yi13n.internal.KeyValueContainer;

/**
 * <p>
 * This class is used to hold parameters that YI13N may add to event logs based on a click.
 * </p>
 * 
 */
public class ClickInfo extends KeyValueContainer {

}
