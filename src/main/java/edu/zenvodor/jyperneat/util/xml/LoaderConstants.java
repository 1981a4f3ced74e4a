/*
 * Holds the element and attribute names shared by the XML loaders. AttributeUtil and ElementUtil
 * read their lookup names from these constants.
 */
package edu.zenvodor.jyperneat.util.xml;

/**
 * Defines XML attribute/element names.
 */
public class LoaderConstants {

  // forall
  public static final String ID_ELEMENT = "id";
  /**
   * Element and attribute constants hold the same string, so "id" names both a child element and
   * an attribute. Which one is read depends on whether the caller uses ElementUtil or
   * AttributeUtil.
   */
  public static final String ID_ATTR = "id";

  // forall
  public static final String NAME_ELEMENT = "name";
  public static final String NAME_ATTR = "name";

  // forall
  public static final String TYPE_ELEMENT = "type";
  public static final String TYPE_ATTR = "type";

  // forall
  public static final String VALUE_ELEMENT = "value";
  public static final String VALUE_ATTR = "value";

  // forall
  public static final String KEY_ELEMENT = "key";
  public static final String KEY_ATTR = "key";

  // forall
  public static final String FILE_ATTR = "file";

  // node
  public static final String X_ATTR = "x";

  // node
  public static final String Y_ATTR = "y";

  // node
  public static final String Z_ATTR = "z";

  /**
   * This and every constant below are element names with no matching _ATTR constant, so they can
   * only be looked up as child elements.
   */
  public static final String ORDER_ELEMENT = "order";

  // manyparameter
  public static final String DEFINITION_ELEMENT = "definition";
  public static final String KEY_VALUE_PAIR_ELEMENT = "key-value-pair";
  public static final String EXPONENT_ELEMENT = "exponent";
  public static final String PARAMETER_ELEMENT = "parameter";
  public static final String SUBSTRATE_NODE_ELEMENT = "substrate-node";

  // layer
  public static final String LAYER_ELEMENT = "layer";
  public static final String ACTIVATION_FUNCTION_ELEMENT = "activation-function";

  // node
  public static final String LOCATION_ELEMENT = "location";

  public static final String CPPN_EVALUATOR_ELEMENT = "cppn-evaluator";

}
