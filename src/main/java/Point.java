public final class Point {
	public int x = 0;
	public int y = 0;
	public int marked = 0;
	public int flag = 0;

	public final Point copy() {
		// Only x and y carry over, and marked and flag go back to 0.
		return new Point(this.y, this.x);
	}

	/**
	 * Arguments are in y, x order.
	 */
	public Point(int y, int x) {
		this.x = x;
		this.y = y;
	}

	public Point(int value) {
		this.flag = 1;
	}
}
