<html><body>카드사이트</body></html>
