/*
 * Builds one level piece from a type, a centre position, a size and a rotation in degrees. The
 * constructor's switch picks a copy of the matching asset sprite and, by type, a static boundary
 * box, a dynamic circle or box, a static circle, or no body at all. End joints also append their
 * position, a direction sign and a derived index to static lists shared by all structures.
 * Afterwards the sprite is centred on the position and rotated, at the given size or a fixed size
 * for end joints.
 */
package com.garbetia.stupid.bloody.zombies.monsters.level;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;
import com.garbetia.stupid.bloody.zombies.monsters.GameAssets;
import com.garbetia.stupid.bloody.zombies.monsters.physics.BodyFactory;

public final class Structure {
    private StructureType type;
    public Sprite sprite;
    public float width;
    public float height;
    public Body body;
    public boolean dynamic;
    public boolean isPipeRun;
    /**
     * World-size factor for one tile; the end-joint branch multiplies width by it to derive an
     * index.
     */
    public float tileSize;
    /**
     * Set only by the endjoint case, and used to choose the fixed sprite size at the end of the
     * constructor.
     */
    private boolean endJoint;
    GameAssets assets;
    /**
     * Parallel static lists, one entry each per end joint built: its position, index and sign.
     * This class only appends to them, so they must already exist when an endjoint is constructed.
     */
    public static Array<Vector2> endPoints;
    public static Array<Integer> endIndices;
    public static Array<Integer> endSigns;

    /**
     * Per-type counters that make body tags distinct, so the second tyre0 is tagged "tyre01". This
     * class only increments them.
     */
    public static int tyre0Count;
    public static int tyre1Count;
    public static int tyre2Count;
    public static int stone0Count;
    public static int stone1Count;
    public static int spareCount;
    public static int ironbeamCount;
    public static int box0Count;
    public static int box1Count;
    public static int box2Count;
    public static int woodCount;
    
    /**
     * Leaves type, sprite and body unset; only the asset reference and tile size are filled in.
     */
    public Structure(){
    	assets = GameAssets.instance;
    	tileSize = 40;
    }
    
    /**
     * Position is the centre, width and height are in world units, and rotation is in degrees.
     */
    public Structure(StructureType structureType, Vector2 position, float width, float height, float rotation) {
        this.assets = GameAssets.instance;
        this.tileSize = 40f;
        this.type = structureType;
        this.width = width;
        this.height = height;
        switch (this.type) {
        // All left, upper, right, bottom and platform pieces share one path: their sprite plus a
        // static box body tagged "boundary".
        case left0:
            this.setSprite(assets.leftPiece0);
            this.createBoundary(position, rotation);
            break;
        case left1:
            this.setSprite(assets.leftPiece1);
            this.createBoundary(position, rotation);
            break;
        case left2:
            this.setSprite(assets.leftPiece2);
            this.createBoundary(position, rotation);
            break;
        case left3:
            this.setSprite(assets.leftPiece3);
            this.createBoundary(position, rotation);
            break;
        case upper0:
            this.setSprite(assets.upperPiece0);
            this.createBoundary(position, rotation);
            break;
        case upper1:
            this.setSprite(assets.upperPiece1);
            this.createBoundary(position, rotation);
            break;
        case upper2:
            this.setSprite(assets.upperPiece2);
            this.createBoundary(position, rotation);
            break;
        case upper3:
            this.setSprite(assets.upperPiece3);
            this.createBoundary(position, rotation);
            break;
        case right0:
            this.setSprite(assets.rightPiece0);
            this.createBoundary(position, rotation);
            break;
        case right1:
            this.setSprite(assets.rightPiece1);
            this.createBoundary(position, rotation);
            break;
        case right2:
            this.setSprite(assets.rightPiece2);
            this.createBoundary(position, rotation);
            break;
        case right3:
            this.setSprite(assets.rightPiece3);
            this.createBoundary(position, rotation);
            break;
        case bottom0:
            this.setSprite(assets.bottomPiece0);
            this.createBoundary(position, rotation);
            break;
        case bottom1:
            this.setSprite(assets.bottomPiece1);
            this.createBoundary(position, rotation);
            break;
        case bottom2:
            this.setSprite(assets.bottomPiece2);
            this.createBoundary(position, rotation);
            break;
        case bottom3:
            this.setSprite(assets.bottomPiece3);
            this.createBoundary(position, rotation);
            break;
        case platform0:
            this.setSprite(assets.platform0);
            this.createBoundary(position, rotation);
            break;
        case platform1:
            this.setSprite(assets.platform1);
            this.createBoundary(position, rotation);
            break;
        case platform2:
            this.setSprite(assets.platform2);
            this.createBoundary(position, rotation);
            break;
        case platform3:
            this.setSprite(assets.platform3);
            this.createBoundary(position, rotation);
            break;
        case platform4:
            this.setSprite(assets.platform4);
            this.createBoundary(position, rotation);
            break;
        case platform5:
            this.setSprite(assets.platform5);
            this.createBoundary(position, rotation);
            break;
        case platform6:
            this.setSprite(assets.platform6);
            this.createBoundary(position, rotation);
            break;
        case platform7:
            this.setSprite(assets.platform7);
            this.createBoundary(position, rotation);
            break;
        case platform8:
            this.setSprite(assets.platform8);
            this.createBoundary(position, rotation);
            break;
        case platform9:
            this.setSprite(assets.platform9);
            this.createBoundary(position, rotation);
            break;
        case platform10:
            this.setSprite(assets.platform10);
            this.createBoundary(position, rotation);
            break;
        case platform11:
            this.setSprite(assets.platform11);
            this.createBoundary(position, rotation);
            break;
        case platform12:
            this.setSprite(assets.platform12);
            this.createBoundary(position, rotation);
            break;
        // The tyre and stone cases build a dynamic circle of radius width/2 and ignore the given
        // rotation, since the body always starts at angle 0 with rotation allowed.
        case tyre0:
            this.dynamic = true;
            this.setSprite(assets.tyre0);
            this.body = BodyFactory.instance.createCircle(2.0f, 0.5f, width/2f, "tyre0", true);
            this.body.setUserData("tyre0" + tyre0Count++);
            this.body.setTransform(position.x, position.y, 0.0f);
            this.body.setFixedRotation(false);
            break;
        case tyre1:
            this.dynamic = true;
            this.setSprite(assets.tyre1);
            this.body = BodyFactory.instance.createCircle(2.0f, 0.5f, width/2f, "tyre1", true);
            this.body.setUserData("tyre1" + tyre1Count++);
            this.body.setTransform(position.x, position.y, 0.0f);
            this.body.setFixedRotation(false);
            break;
        case tyre2:
            this.dynamic = true;
            this.setSprite(assets.tyre2);
            this.body = BodyFactory.instance.createCircle(2.0f, 0.5f, width/2f, "tyre2", true);
            this.body.setUserData("tyre2" + tyre2Count++);
            this.body.setTransform(position.x, position.y, 0.0f);
            this.body.setFixedRotation(false);
            break;
        case stone0:
            this.dynamic = true;
            this.setSprite(assets.stone0);
            this.body = BodyFactory.instance.createCircle(2.0f, 0.5f, width/2f, "stone0", true);
            this.body.setUserData("stone0" + stone0Count++);
            this.body.setTransform(position.x, position.y, 0.0f);
            this.body.setFixedRotation(false);
            break;
        case stone1:
            this.dynamic = true;
            this.setSprite(assets.stone1);
            this.body = BodyFactory.instance.createCircle(2.0f, 0.5f, width/2f, "stone1", true);
            this.body.setUserData("stone1" + stone1Count++);
            this.body.setTransform(position.x, position.y, 0.0f);
            this.body.setFixedRotation(false);
            break;
        // The box cases build a dynamic box with half-extents from width and height, tilted by the
        // rotation converted to radians.
        case box1:
            this.dynamic = true;
            this.setSprite(assets.box1);
            this.body = BodyFactory.instance.createBox(0.0f, 0.5f, width / 2.0f, height / 2.0f, true, "box1");
            this.body.setUserData("box1" + box1Count++);
            this.body.setTransform(position.x, position.y, (float) Math.toRadians(rotation));
            break;
        case box0:
            this.dynamic = true;
        	this.setSprite(assets.box0);
            this.body = BodyFactory.instance.createBox(0.0f, 0.5f, width / 2.0f, height / 2.0f, true, "box0");
            this.body.setUserData("box0" + box0Count++);
            this.body.setTransform(position.x, position.y, (float) Math.toRadians(rotation));
            break;
        case box2:
        	this.dynamic = true;
            this.setSprite(assets.box2);
            this.body = BodyFactory.instance.createBox(0.0f, 0.5f, width / 2.0f, height / 2.0f, true, "box2");
            this.body.setUserData("box2" + box2Count++);
            this.body.setTransform(position.x, position.y, (float) Math.toRadians(rotation));
            break;
        // Built like the boxes, but passes 1.0 as the second argument where the boxes pass 0.5.
        case ironbeam:
        	this.dynamic = true;
            this.setSprite(assets.ironBeam);
            this.body = BodyFactory.instance.createBox(0.0f, 1.0f, width / 2.0f, height / 2.0f, true, "ironbeam");
            this.body.setUserData("ironbeam" + ironbeamCount++);
            this.body.setTransform(position.x, position.y, (float) Math.toRadians(rotation));
            break;
        case wood:
        	this.dynamic = true;
            this.setSprite(assets.wood);
            this.body = BodyFactory.instance.createBox(0.0f, 1.0f, width / 2.0f, height / 2.0f, true, "wood");
            this.body.setUserData("wood" + woodCount++);
            this.body.setTransform(position.x, position.y, (float) Math.toRadians(rotation));
            break;
        // These cases are decoration only: they have a sprite but a null body, so callers must
        // check body before using it.
        case stand0:
            this.setSprite(assets.stand0);
            this.body = null;
            break;
        case stand1:
            this.setSprite(assets.stand1);
            this.body = null;
            break;
        case support:
            this.setSprite(assets.support);
            this.body = null;
            break;
        case railing:
            this.setSprite(assets.railing);
            this.body = null;
            break;
        case pipe0:
            this.setSprite(assets.pipe0);
            this.body = null;
            break;
        case pipe1:
            this.setSprite(assets.pipe1);
            this.body = null;
            break;
        case pipejoint:
            this.setSprite(assets.pipeJoint);
            this.body = null;
            break;
        // A static circle whose tag ends in the rounded rotation, not a counter: rotation 2.6
        // gives "piperun3". The body angle is always 0.
        case piperun:
            this.setSprite(assets.pipeRun);
            this.body = BodyFactory.instance.createCircle(0.0f, 0.0f, width / 2.0f, "piperun", false);
            this.body.setUserData("piperun" + Math.round(rotation));
            this.body.setTransform(position.x, position.y, 0.0f);
            this.isPipeRun = true;
            break;
        case endjoint:
        	this.setSprite(assets.endJoint);
        	this.body = null;
        	// The sign is -1 for a negative rotation and 1 for zero or positive.
        	int sign = 1;
        	if (rotation < 0){
        		sign = -1;
        	}
        	endSigns.add(sign);
        	// The index is the last digit of width times 40, rounded: width 0.35 gives 14, so
        	// index 4.
        	int dp = Math.round(width*tileSize);
            endIndices.add(dp%10);
            // Stores the caller's Vector2 itself, so later changes to that vector change the
            // stored point too.
            endPoints.add(position);
            this.endJoint = true;
            break;
        // Types without a case of their own, such as hero, enemy or bomb0, get the crossfire
        // sprite and keep a null body.
        default:
            this.setSprite(assets.crossfire);
            break;
        }
        // end joints are drawn at a fixed size regardless of the given dimensions
        if (!this.endJoint){
        	this.placeSprite(position, width, height, rotation);
        } else {
        	// The sprite is still centred on position and rotated; only its size is fixed.
        	this.placeSprite(position, 0.47f, 0.42f, rotation);
        }
    }

    /**
     * All boundaries share the single tag "boundary", so contacts cannot tell one boundary piece
     * from another.
     */
    private void createBoundary(Vector2 position, float rotation) {
        this.body = BodyFactory.instance.createBox(0.0f, 0.0f, this.width / 2.0f, this.height / 2.0f, false, "boundary");
        this.body.setUserData("boundary");
        this.body.setTransform(position.x, position.y, (float) Math.toRadians(rotation));
    }

    /**
     * Works on a copy, so setting this piece's position, size and rotation leaves the shared asset
     * sprite unchanged.
     */
    private void setSprite(Sprite sprite) {
        this.sprite = new Sprite(sprite);
    }

    /**
     * Turns the centre into the lower-left corner before placing. The sprite takes rotation in
     * degrees, while bodies above were given radians.
     */
    private void placeSprite(Vector2 position, float width, float height, float rotation) {
        this.sprite.setPosition(position.x - width / 2.0f, position.y - height / 2.0f);
        GameAssets.setSpriteSize(this.sprite, width, height);
        this.sprite.setRotation(rotation);
    }
    
    /**
     * Many constants, for example rope, drum0 and movingplatform, have no case in the constructor
     * and take its default branch.
     */
    public static enum StructureType {
        gunshell, ropetyre1, jointtyre1, stand0, stand1, movinginfo,
        movingplatform, movingplatform1, reflectbeam, support, railing,
        rope, bomb0, bomb1, bottom0, bottom1, bottom2, bottom3,
        stone0, stone1, wood, box1, box0, box2, bullet, crossfire,
        drum1, drum0, endjoint, enemy, hero, ironbeam,
        left0, left1, left2, left3, pipe0, pipe1, pipejoint, piperun,
        platform0, platform1, platform2, platform3, platform4,
        platform5, platform6, platform7, platform8, platform9,
        platform10, platform11, platform12,
        right0, right1, right2, right3, tyre0, tyre1, tyre2,
        upper0, upper1, upper2, upper3
    }
}
