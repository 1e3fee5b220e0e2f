/*
 * Keeps two trails in step with the player's controls. init copies the origin, target, cursor and
 * the shot's elevation and time, sizes both layers and launches each one through draw. update is
 * called each frame with the control offsets. It refreshes the private cursor, relaunches and
 * steps the back layer while needsRedraw is set, moves the front layer one step, and relaunches
 * the front layer once its y drops below limit. Every launch reads the host's marker and bowler.
 */
package unnamed;

/**
 * Draws two Projectile layers, back and front, that follow a Cursor whose target comes from the host's
 * controls and shot meter level.
 */
public final class Painter {

    
    Projectile back;

    
    Projectile front;

    
    private Cursor cursor;

    
    private Point origin;

    
    private Point target;

    
    private int elevation;

    private int time;

    
    /**
     * Projected y value that ends the back trail's stepping and triggers the front layer's
     * relaunch.
     */
    int limit;

    private boolean needsRedraw;
    private int offsetX;
    private int offsetY;
    private GameScene host;

    
    public final void reset() {
        back.reset();
        front.reset();
        elevation = 0;
        time = 0;
        needsRedraw = true;
    }
    
    
    /**
     * Heading comes from offsetX, power from offsetY, and speed from the marker's pattern and
     * vertical offset, each scaled by the bowler's level; the bounce elevation is then derived
     * from that speed.
     */
    private void updateTarget() {
    	cursor.heading = Cursor.directionFor(offsetX, host.bowler.level);
    	cursor.power = Cursor.powerFor(offsetY, host.bowler.level);
		cursor.speed = Cursor.lengthFor(host.marker.pattern, host.marker.getOffset().y, host.bowler.level);
		
		//Center
		cursor.elevation = Cursor.bounceFor(cursor.speed);
		cursor.arm(true);
    }
    
    
    public final void draw(Projectile layer) {
    	
    	//Construct from controls
    	updateTarget();
    	Point controlPoint = host.marker.getOffset();
    	// The target is refreshed from the control position on every draw, so the distance and
    	// heading below follow the controls.
    	target.copyFrom(controlPoint);
    	
        layer.setOrigin(origin.x, origin.y);
        // Bounces like the delivery itself (GameScene.applyDelivery), so the trail carries on past
        // the pitch point to limit.
        layer.setBouncing(true);
        int distance = Projectile.pointDistance(Projectile.toProjected(origin), Projectile.toProjected(target));
        int heading = Projectile.angleBetween(Projectile.toProjected(origin), Projectile.toProjected(target));
        // Launch speed is chosen so that a shot at the stored elevation covers the projected
        // distance from origin to target, and the private cursor is passed on to steer the layer.
        layer.resumeFrom(origin, Projectile.speedForDistance(distance, elevation), elevation, heading, 0, cursor);
        layer.setTime(time);
        layer.setVisible(true);
        layer.setRunning(true);
    }

    
    public final void setOffset(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    
    public Painter(GameScene host) {
        this.host = host;
        back = new Projectile();
        front = new Projectile();
        cursor = new Cursor();
        origin = new Point();
        target = new Point();
        reset();
    }

    
    public final void init(Point origin, Point target, Cursor cursor, Shot shot, int limit) {
        
        this.origin.copyFrom(origin);
        this.target.copyFrom(target);
        this.limit = limit;
        
        
        this.cursor.copyFrom(cursor);
        back.setSize(2, 2, 1, 1);
        this.elevation = shot.launch.elevation;
        this.time = shot.time;

        draw(back);
        front.setSize(3, 3, 1, 1);
        draw(front);
        front.setColors(0xFF0000FF, 0xFF574C4A, 0xFFFFFF00);
    }

    
    public final void update(int offsetX, int offsetY, boolean line) {
    	
    	this.offsetX = offsetX;
    	this.offsetY = offsetY;
    		
            
        this.updateTarget();

        if (needsRedraw) {
            draw(back);
            // Steps and draws the freshly launched back layer until its y is no longer above
            // limit, so the whole trail is drawn within one frame.
            while (back.copyPosition().y > limit) {
                back.advance(410);
                back.draw(ScreenManager.display);
            }
        }
        front.setPower(cursor.power);
        // With line set, the front layer is drawn in place without moving.
        if (!line) {
            front.advance(410);
        }
        front.draw(ScreenManager.display);

        if (front.copyPosition().y < limit) {
            draw(front);
        }
    }

}
