package unnamed;

/**
 * Draws two Layout layers, back and front, that follow a Cursor whose target comes from the host's
 * controls and shot meter level.
 */
public final class Painter {

    
    Layout back;

    
    Layout front;

    
    private Cursor cursor;

    
    private Point origin;

    
    private Point region;

    
    private int startIndex;

    private int scrollY;

    
    int limit;

    private boolean needsRedraw;
    private int offsetX;
    private int offsetY;
    private GameScene host;

    
    public final void reset() {
        back.reset();
        front.reset();
        startIndex = 0;
        scrollY = 0;
        needsRedraw = true;
    }
    
    
    /**
     * All three cursor values are scaled by the current shot meter level, so the target moves with
     * the meter.
     */
    private void updateTarget() {
    	ActionTimer meter;
    	cursor.targetX = Cursor.scaleX(offsetX, (meter = host.shotMeter).level);
    	ActionTimer meter1;
    	cursor.targetY = Cursor.scaleY(offsetY, (meter1 = host.shotMeter).level);
    	ActionTimer meter2;
		cursor.direction = Cursor.resolve(host.controls.getPower(), host.controls.getPosition().y, (meter2 = host.shotMeter).level);
		
		//Center
		cursor.center = Cursor.centerOf(cursor.direction);
		cursor.setEnabled(true);
    }
    
    
    public final void draw(Layout layer) {
    	
    	//Construct from controls
    	updateTarget();
    	Point controlPoint = host.controls.getPosition();
    	// The region is refreshed from the control position on every draw, so the extents below
    	// follow the controls.
    	region.copyFrom(controlPoint);
    	
        layer.setOrigin(origin.x, origin.y);
        int extentX = Layout.spanX(Layout.toVector(origin), Layout.toVector(region));
        int extentY = Layout.spanY(Layout.toVector(origin), Layout.toVector(region));
        layer.build(origin, Layout.spanY(extentX, startIndex), startIndex, extentY, 0, cursor);
        layer.setScroll(scrollY);
        layer.setVisible(true);
        layer.setActive(true);
    }

    
    public final void setOffset(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    
    public Painter(GameScene host) {
        this.host = host;
        back = new Layout();
        front = new Layout();
        cursor = new Cursor();
        origin = new Point();
        region = new Point();
        reset();
    }

    
    /**
     * Copies the given points and cursor into its own objects, so later changes by the caller do
     * not move this painter.
     */
    public final void init(Point origin, Point region, Cursor cursor, Viewport viewport, int limit) {
        
        this.origin.copyFrom(origin);
        this.region.copyFrom(region);
        this.limit = limit;
        
        
        this.cursor.copyFrom(cursor);
        back.setStyle(2, 2, 1, 1);
        this.startIndex = viewport.start.y;
        this.scrollY = viewport.scroll;

        // Each layer is drawn after its style is set; the front colors are set only after its
        // first draw.
        draw(back);
        front.setStyle(3, 3, 1, 1);
        draw(front);
        front.setColors(0xFF0000FF, 0xFF574C4A, 0xFFFFFF00);
    }

    
    public final void update(int offsetX, int offsetY, boolean line) {
    	
    	this.offsetX = offsetX;
    	this.offsetY = offsetY;
    		
            
        this.updateTarget();

        if (needsRedraw) {
            draw(back);
            // Steps the back layer until it is no longer below limit in y, applying it each step.
            while (back.position.y > limit) {
                back.step(410);
                back.apply(ScreenManager.display);
            }
        }
        front.setTarget(cursor.targetY);
        // When line is true the front layer is applied without stepping toward the new target.
        if (!line) {
            front.step(410);
        }
        front.apply(ScreenManager.display);

        if (front.position.y < limit) {
            draw(front);
        }
    }

}
