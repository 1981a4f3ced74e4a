/*
 * Simulates a cart with one pole in float precision using single Euler steps. initialize sets a
 * fixed or random start; each takeAction turns an action into a force and advances the state by
 * _TAU seconds. getNormalizedState shifts and scales the state for network input, and
 * isOutsideBounds checks the cart position and pole angle limits.
 */
package edu.zenvodor.jyperneat.problem;

import ec.util.MersenneTwisterFast;

public class CartSinglePoleSimulator
{
	private static final float _GRAVITY = 9.8f;
	private static final float _CART_MASS = 1.0f;
	private static final float _POLE_MASS = 0.1f;
	/**
	 * Derived from the cart and pole masses: 1.0 + 0.1 = 1.1, which all the motion equations
	 * divide by.
	 */
	private static final float _TOTAL_MASS = _POLE_MASS + _CART_MASS;
	private static final float _LENGTH = 0.5f;
	private static final float _POLE_MASS_LENGTH = _POLE_MASS * _LENGTH;
	private static final float _MAX_FORCE_MAGNITUDE = 10.0f;
	private static final float _TAU = 0.02f;
	private static final float _FOUR_THIRDS = 4.0f / 3.0f;
	private static final float _MAX_POLE_ANGLE = 0.2094384f;

	private float _xPosition = 0.0f;
	private float _xVelocity = 0.0f;
	private float _poleAngle = 0.0f;
	private float _poleAngularVelocity = 0.0f;

	public void initialize(final boolean randomize, final MersenneTwisterFast random)
	{
		if (randomize)
		{
			// Random values between (-2.4, 2.4)
			_xPosition = random.nextFloat() * (2.4f * 2.0f) - 2.4f;

			// Random values between (-1.0, 1.0)
			_xVelocity = random.nextFloat() * (1.0f * 2.0f) - 1.0f;

			// Random values between (-0.2, 0.2)
			_poleAngle = random.nextFloat() * (0.2f * 2.0f) - 0.2f;

			// Random values between (-1.5, 1.5)
			_poleAngularVelocity = random.nextFloat() * (1.5f * 2.0f) - 1.5f;
		}
		else
		{
			_xPosition = 0.0f;
			_xVelocity = 0.0f;
			_poleAngle = 0.07f;
			_poleAngularVelocity = 0.0f;
		}
	}

	public void takeAction(final float action)
	{
		// Map action to new force with -MAX_FORCE_MAGNITUDE <= f <= MAX_FORCE_MAGNITUDE
		float normalAction = (action * 2.0f - 1.0f) * _MAX_FORCE_MAGNITUDE;

		float cosPoleAngle = (float) Math.cos(_poleAngle);
		float sinPoleAngle = (float) Math.sin(_poleAngle);
		float tempValue = (normalAction + _POLE_MASS_LENGTH * _poleAngularVelocity * _poleAngularVelocity * sinPoleAngle)
				/ _TOTAL_MASS;
		float poleAngularAcceleration = (_GRAVITY * sinPoleAngle - cosPoleAngle * tempValue)
				/ (_LENGTH * (_FOUR_THIRDS - _POLE_MASS * cosPoleAngle * cosPoleAngle / _TOTAL_MASS));
		float xAcceleration = tempValue - _POLE_MASS_LENGTH * poleAngularAcceleration * cosPoleAngle / _TOTAL_MASS;

		// Update the state of the cart and pole
		_xPosition += (_TAU * _xVelocity);
		_xVelocity += (_TAU * xAcceleration);
		_poleAngle += (_TAU * _poleAngularVelocity);
		_poleAngularVelocity += (_TAU * poleAngularAcceleration);
	}

	public double[] getState()
	{
		double[] state = new double[] { _xPosition, _xVelocity, _poleAngle, _poleAngularVelocity };
		return state;
	}

	/**
	 * Shifts each value before scaling: position -2.4 maps to 0 and 2.4 to 1, velocity ±0.75 maps
	 * to 0 and 1, and a pole angle of 0 maps to about 0.511.
	 */
	public double[] getNormalizedState()
	{
		double[] state = new double[] { //
				(_xPosition + 2.4) / 4.8, //
				(_xVelocity + 0.75) / 1.5, //
				(_poleAngle + _MAX_POLE_ANGLE) / 0.41, //
				(_poleAngularVelocity + 1.0) / 2.0 };
		return state;
	}

	public boolean isOutsideBounds()
	{
		// Check if the pole falls out of bounds
		boolean outsideBounds = Math.abs(_xPosition) > 2.4 || Math.abs(_poleAngle) > _MAX_POLE_ANGLE;
		return outsideBounds;
	}
}
