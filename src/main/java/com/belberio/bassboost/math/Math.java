package com.belberio.bassboost.math;

/**
 * This class shadows java.lang.Math, so the standard methods must be called by their full name.
 */
public class Math {
	
	/**
	 * The center is the intersection between the perpendicular bisectors of the chords AB and BC
	 * @param A the first point on the circle
	 * @param B the second point on the circle
	 * @param C the third point on the circle
	 * @return the center of the circle
	 */
	public static Point computeCenter(Point A, Point B, Point C) {
		Point center = null;
		double x,y;
		
		// Requires A.y != B.y, B.y != C.y and three non-collinear points. Otherwise double
		// division yields Infinity or NaN without throwing. Example: A(0,1), B(1,0), C(0,-1) give
		// x = 0.
		x = ((B.getXSquare()-A.getXSquare()+B.getYSquare()-A.getYSquare())/(2*(B.getY()-A.getY())) 
				- (C.getXSquare()-B.getXSquare()+C.getYSquare()-B.getYSquare())/(2*(C.getY()-B.getY())))
				/
				((B.getX()-A.getX())/(B.getY()-A.getY())-(C.getX()-B.getX())/(C.getY()-B.getY())); 

		// y lies on the perpendicular bisector of AB at the x just found. The example above gives
		// y = 0, so the center is (0,0).
		y = ((A.getX()-B.getX())/(B.getY()-A.getY())) * x + ((B.getXSquare()-A.getXSquare()+B.getYSquare()-A.getYSquare())/(2*(B.getY()-A.getY())));
		
		center = new Point(x, y);
		return center;
	}
	
	/**
	 * The radius is the distance between the center and the first point
	 * @param center of the circle
	 * @param P the first point
	 * @return the radius of the circle
	 */
	public static double computeRadius(Point center, Point P) {
		// The result equals the radius only if P lies on the circle the center was computed from.
		return java.lang.Math.sqrt(java.lang.Math.pow(P.getX()-center.getX(), 2) + java.lang.Math.pow(P.getY()-center.getY(), 2));
	}
}
