// Part of the backend stand-in (see Backend): guessing games (lotteries), stakes, co-purchases and their comments.
package server;

class LotteryRoutes {

	LotteryRoutes(final Backend b) {
	}
}
