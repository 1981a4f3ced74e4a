/*
 * Maps an evaluator type name from XML to a loader through a singleton; each enum constant holds
 * one loader instance, which every lookup returns.
 */
package edu.zenvodor.jyperneat.core.substrate.xml;

public class EvaluatorLibrary {
	
	public static enum EvaluatorType {
		CYLINDRICAL( new CylindricalCPPNEvaluatorLoader() ),
		HYPER_CYLINDRICAL( new HyperCylindricalCPPNEvaluatorLoader() ),
		TWO_DIM_CARTESIAN( new TwoDimensionalCartesianCPPNEvaluatorLoader() );
		
		private EvaluatorLoader _loader = null;
		
		EvaluatorType( EvaluatorLoader loader ) {
			_loader = loader;
		}
		
		public EvaluatorLoader getLoader() {
			return _loader;
		}
	};
	
	private static final EvaluatorLibrary _INSTANCE = new EvaluatorLibrary();
	
	private EvaluatorLibrary() { }
	
	public EvaluatorLoader getLoader( String typeStr ) {
		// "two-dim-cartesian" becomes TWO_DIM_CARTESIAN; a name that matches no constant throws
		// IllegalArgumentException.
		EvaluatorType type = EvaluatorType.valueOf( typeStr.toUpperCase().replace( '-', '_' ) );
		return type.getLoader();
	}
	
	public static EvaluatorLibrary getInstance() {
		return _INSTANCE;
	}
	
}
