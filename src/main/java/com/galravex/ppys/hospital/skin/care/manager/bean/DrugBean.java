/*
 * Holds one drug product record as public fields, and each field that has a getter and setter uses
 * that same field, so direct writes and setter calls are interchangeable. Most values, including
 * prices, stock and flags, are kept as strings; only price, priceTotal, num, goodNum, isManFocused
 * and isCheck are numeric or boolean. The list beans in this package carry these records in their
 * data lists. The drug list fragment shows them, clears isCheck on each load, and passes a record
 * to SkinCareDrugDetailActivity as an Intent extra.
 */
package com.galravex.ppys.hospital.skin.care.manager.bean;

import com.galravex.frame.global.BaseBean;

public class DrugBean extends BaseBean {

	/**
	 * Serialization version id that stays 1 whatever fields change, so compatibility of stored or
	 * passed records depends on keeping field types stable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Free-form status string; the class checks no value or range for this or any other field.
	 */
	public String status;
	public String goodsId; //商品ID

	public String goodsNumber; //商品编码
	public String categoryId; //分类ID
	public String brandId; //品牌ID
	public String shopId;
	public String albumId;  //图册ID
	public String defaultImg; //主图
	/**
	 * These four start as empty strings, so they are not null on a new record; every other String
	 * field starts as null.
	 */
	public String goodsType = ""; //商品类型
	public String goodsName = ""; //名称
	public String marketPrice = ""; //市场价格
	public String goodCost = ""; //产品成本
	/**
	 * Numeric price, unlike marketPrice and goodCost, which are strings; a new record holds 0.0f
	 * here until setPrice or a direct write.
	 */
	public float price; //本店价
	public String discount; //折扣
	public String stock; //库存
	public String goodPoint; //赠送积分
	public String weightUnit; //重量单位
	public String weight; //重量
	public String marketTime; //上架日期
	public String haveSpec; //是否销售属性
	public String isMarket; //是否上架

	/**
	 * Page metadata strings, stored and returned as given with no format or length check.
	 */
	public String detailUrl;
	public String pageTitle;
	public String metaDescription;
	public String metaKeywords;

	public String reduceStockMethod;
	public String isStock;
	public String goodsBrief;
	public String sellerNote;
	public String productStatus;
	public String productCreator;
	public String productCreateTime;
	public String productUpdateMan;
	public String productUpdateTime;
	public String limitCount;
	public String introductionUrl;
	public String freeFreight; //包邮文字说明
	public String isFocused;
	/**
	 * saleState has no accessor and is left out of toString, so only direct field access reads or
	 * writes it.
	 */
	public String saleState; //在售状态：0在售，1已下架，2暂无库存
	/**
	 * Boolean flag separate from the string isFocused; its accessors are isManFocused() and
	 * setManFocused(), so JavaBeans tooling sees a property named manFocused.
	 */
	public boolean isManFocused;
	/**
	 * No accessor and not printed by toString; only direct field access reaches it.
	 */
	public String serviceName;
	public String tags;
	
	
	/**
	 * Count that starts at 0; nothing in this class ties it to price or priceTotal.
	 */
	public int num;
	
    /**
     * Stored exactly as set and never computed from price and num here, so it can disagree with
     * them unless the caller keeps it in step.
     */
    public float priceTotal;
	
	/**
	 * goodNum and isCheck have no accessors; the drug list fragment writes isCheck directly,
	 * clearing it on every loaded record and after the detail screen returns result 1.
	 */
	public int goodNum;
	public boolean isCheck;

	/**
	 * Each getter below returns its field and each setter overwrites it with no check, so null and
	 * empty strings are accepted as they are.
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsNumber() {
		return goodsNumber;
	}

	public void setGoodsNumber(String goodsNumber) {
		this.goodsNumber = goodsNumber;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getAlbumId() {
		return albumId;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public String getDefaultImg() {
		return defaultImg;
	}

	public void setDefaultImg(String defaultImg) {
		this.defaultImg = defaultImg;
	}

	public String getGoodsType() {
		return goodsType;
	}

	public void setGoodsType(String goodsType) {
		this.goodsType = goodsType;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getMarketPrice() {
		return marketPrice;
	}

	public void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
	}

	public String getGoodCost() {
		return goodCost;
	}

	public void setGoodCost(String goodCost) {
		this.goodCost = goodCost;
	}

	/**
	 * Returns the float field directly, so a never-set record and one set to 0 read the same.
	 */
	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public String getGoodPoint() {
		return goodPoint;
	}

	public void setGoodPoint(String goodPoint) {
		this.goodPoint = goodPoint;
	}

	public String getWeightUnit() {
		return weightUnit;
	}

	public void setWeightUnit(String weightUnit) {
		this.weightUnit = weightUnit;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getMarketTime() {
		return marketTime;
	}

	public void setMarketTime(String marketTime) {
		this.marketTime = marketTime;
	}

	public String getHaveSpec() {
		return haveSpec;
	}

	public void setHaveSpec(String haveSpec) {
		this.haveSpec = haveSpec;
	}

	public String getIsMarket() {
		return isMarket;
	}

	public void setIsMarket(String isMarket) {
		this.isMarket = isMarket;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public String getPageTitle() {
		return pageTitle;
	}

	public void setPageTitle(String pageTitle) {
		this.pageTitle = pageTitle;
	}

	public String getMetaDescription() {
		return metaDescription;
	}

	public void setMetaDescription(String metaDescription) {
		this.metaDescription = metaDescription;
	}

	public String getMetaKeywords() {
		return metaKeywords;
	}

	public void setMetaKeywords(String metaKeywords) {
		this.metaKeywords = metaKeywords;
	}

	public String getReduceStockMethod() {
		return reduceStockMethod;
	}

	public void setReduceStockMethod(String reduceStockMethod) {
		this.reduceStockMethod = reduceStockMethod;
	}

	public String getIsStock() {
		return isStock;
	}

	public void setIsStock(String isStock) {
		this.isStock = isStock;
	}

	public String getGoodsBrief() {
		return goodsBrief;
	}

	public void setGoodsBrief(String goodsBrief) {
		this.goodsBrief = goodsBrief;
	}

	public String getSellerNote() {
		return sellerNote;
	}

	public void setSellerNote(String sellerNote) {
		this.sellerNote = sellerNote;
	}

	public String getProductStatus() {
		return productStatus;
	}

	public void setProductStatus(String productStatus) {
		this.productStatus = productStatus;
	}

	public String getProductCreator() {
		return productCreator;
	}

	public void setProductCreator(String productCreator) {
		this.productCreator = productCreator;
	}

	public String getProductCreateTime() {
		return productCreateTime;
	}

	public void setProductCreateTime(String productCreateTime) {
		this.productCreateTime = productCreateTime;
	}

	public String getProductUpdateMan() {
		return productUpdateMan;
	}

	public void setProductUpdateMan(String productUpdateMan) {
		this.productUpdateMan = productUpdateMan;
	}

	public String getProductUpdateTime() {
		return productUpdateTime;
	}

	public void setProductUpdateTime(String productUpdateTime) {
		this.productUpdateTime = productUpdateTime;
	}

	public String getLimitCount() {
		return limitCount;
	}

	public void setLimitCount(String limitCount) {
		this.limitCount = limitCount;
	}

	public String getIntroductionUrl() {
		return introductionUrl;
	}

	public void setIntroductionUrl(String introductionUrl) {
		this.introductionUrl = introductionUrl;
	}

	public String getFreeFreight() {
		return freeFreight;
	}

	public void setFreeFreight(String freeFreight) {
		this.freeFreight = freeFreight;
	}

	public String getIsFocused() {
		return isFocused;
	}

	public void setIsFocused(String isFocused) {
		this.isFocused = isFocused;
	}

	/**
	 * Named with an is prefix because the field is a primitive boolean; it returns false on a new
	 * record.
	 */
	public boolean isManFocused() {
		return isManFocused;
	}

	public void setManFocused(boolean isManFocused) {
		this.isManFocused = isManFocused;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}
	
	/**
	 * num defaults to 0, so an unset count reads the same as an explicit zero.
	 */
	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	/**
	 * Returns the stored value as set, not price times num.
	 */
	public float getPriceTotal() {
		return priceTotal;
	}

	public void setPriceTotal(float priceTotal) {
		this.priceTotal = priceTotal;
	}

	/**
	 * Floats print in Java's default form: price 12.5f shows as price=12.5, and an unset
	 * priceTotal shows as priceTotal=0.0.
	 */
	@Override
	public String toString() {
		// Every field except serviceName, saleState, goodNum and isCheck is printed. Null fields
		// print as "null".
		return "DrugBean [status=" + status + ", goodsId=" + goodsId
				+ ", goodsNumber=" + goodsNumber + ", categoryId=" + categoryId
				+ ", brandId=" + brandId + ", shopId=" + shopId + ", albumId="
				+ albumId + ", defaultImg=" + defaultImg + ", goodsType="
				+ goodsType + ", goodsName=" + goodsName + ", marketPrice="
				+ marketPrice + ", goodCost=" + goodCost + ", price=" + price
				+ ", discount=" + discount + ", stock=" + stock
				+ ", goodPoint=" + goodPoint + ", weightUnit=" + weightUnit
				+ ", weight=" + weight + ", marketTime=" + marketTime
				+ ", haveSpec=" + haveSpec + ", isMarket=" + isMarket
				+ ", detailUrl=" + detailUrl + ", pageTitle=" + pageTitle
				+ ", metaDescription=" + metaDescription + ", metaKeywords="
				+ metaKeywords + ", reduceStockMethod=" + reduceStockMethod
				+ ", isStock=" + isStock + ", goodsBrief=" + goodsBrief
				+ ", sellerNote=" + sellerNote + ", productStatus="
				+ productStatus + ", productCreator=" + productCreator
				+ ", productCreateTime=" + productCreateTime
				+ ", productUpdateMan=" + productUpdateMan
				+ ", productUpdateTime=" + productUpdateTime + ", limitCount="
				+ limitCount + ", introductionUrl=" + introductionUrl
				+ ", freeFreight=" + freeFreight + ", isFocused=" + isFocused
				+ ", isManFocused=" + isManFocused + ", tags=" + tags
				+ ", num=" + num + ", priceTotal=" + priceTotal + "]";
	}



	
}
